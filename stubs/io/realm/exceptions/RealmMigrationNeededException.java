// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.exceptions;

/** The file is older than the configuration's schema version and no migration was given. */
public class RealmMigrationNeededException extends RuntimeException {
    /**
     * Realm's own exception also takes the file path and offers getPath; this one has neither.
     */
    public RealmMigrationNeededException(String message) {
        super(message);
    }

    public RealmMigrationNeededException(String message, Throwable cause) {
        super(message, cause);
    }
}
