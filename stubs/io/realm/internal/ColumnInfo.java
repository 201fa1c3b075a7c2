// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.internal;

/**
 * What a proxy knows of its class's columns. The stand-in keeps fields by name, so this only carries the
 * class's schema entry; each proxy subclasses it so the mediator's casts hold.
 */
public abstract class ColumnInfo {
    private final OsObjectSchemaInfo objectSchemaInfo;

    protected ColumnInfo(String className, OsSchemaInfo schemaInfo) {
        this.objectSchemaInfo = schemaInfo.getObjectSchemaInfo(className);
    }

    public OsObjectSchemaInfo getObjectSchemaInfo() {
        return objectSchemaInfo;
    }
}
