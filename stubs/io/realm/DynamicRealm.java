// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.io.Closeable;

/**
 * The untyped view of a file that a RealmMigration works on: its schema carries the stored objects, and
 * what the migration does to the schema is what gets loaded into the typed Realm afterwards.
 */
public class DynamicRealm implements Closeable {
    private final RealmConfiguration configuration;
    private final RealmSchema schema;
    private final long version;

    DynamicRealm(RealmConfiguration configuration, RealmSchema schema, long version) {
        this.configuration = configuration;
        this.schema = schema;
        this.version = version;
    }

    public RealmSchema getSchema() {
        return schema;
    }

    /** The schema version of the file being migrated. */
    public long getVersion() {
        return version;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    /**
     * Does nothing here; the library's close releases the instance.
     */
    @Override
    public void close() {
    }
}
