// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import io.realm.internal.RealmProxyMediator;

/**
 * Which file a Realm uses (name in a directory, by default Context.getFilesDir()), its schema version and the
 * migration that brings older files up to it. The model classes are those of the default module, whose
 * mediator is io.realm.DefaultRealmModuleMediator.
 */
public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";
    private static final String DEFAULT_MEDIATOR = "io.realm.DefaultRealmModuleMediator";
    private static RealmProxyMediator defaultMediator;

    private final File realmDirectory;
    private final String realmFileName;
    private final String canonicalPath;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        this.realmDirectory = builder.directory;
        this.realmFileName = builder.fileName;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        File file = new File(realmDirectory, realmFileName);
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            // When the canonical path cannot be resolved, this stub falls back to the absolute
            // path, so building never fails here; the Realm library throws a RealmFileException in
            // that case instead.
            path = file.getAbsolutePath();
        }
        this.canonicalPath = path;
    }

    public File getRealmDirectory() {
        return realmDirectory;
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public String getPath() {
        return canonicalPath;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    /** The mediator of the default module (the model classes of the app). */
    public RealmProxyMediator getSchemaMediator() {
        synchronized (RealmConfiguration.class) {
            if (defaultMediator == null) {
                try {
                    java.lang.reflect.Constructor<?> constructor = Class.forName(DEFAULT_MEDIATOR).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    defaultMediator = (RealmProxyMediator) constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not find " + DEFAULT_MEDIATOR + ", the mediator of the app's model classes", e);
                }
            }
            return defaultMediator;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RealmConfiguration)) return false;
        RealmConfiguration that = (RealmConfiguration) other;
        return schemaVersion == that.schemaVersion
                && deleteRealmIfMigrationNeeded == that.deleteRealmIfMigrationNeeded
                && canonicalPath.equals(that.canonicalPath)
                && (migration == null ? that.migration == null : migration.equals(that.migration));
    }

    @Override
    public int hashCode() {
        int result = canonicalPath.hashCode();
        result = 31 * result + (int) (schemaVersion ^ (schemaVersion >>> 32));
        result = 31 * result + (migration != null ? migration.hashCode() : 0);
        return 31 * result + (deleteRealmIfMigrationNeeded ? 1 : 0);
    }

    @Override
    public String toString() {
        return "realmDirectory: " + realmDirectory + "\nrealmFileName : " + realmFileName + "\ncanonicalPath: " + canonicalPath
                + "\nschemaVersion: " + schemaVersion + "\nmigration: " + migration
                + "\ndeleteRealmIfMigrationNeeded: " + deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private File directory;
        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;

        /** Needs Realm.init(Context) first: the default directory is the application's files directory. */
        public Builder() {
            this(BaseRealm.applicationContext);
        }

        Builder(Context context) {
            if (context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            this.directory = context.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.fileName = filename;
            return this;
        }

        public Builder directory(File directory) {
            if (directory == null) throw new IllegalArgumentException("Non-null 'dir' required.");
            if (directory.isFile()) throw new IllegalArgumentException("'dir' is a file, not a directory: " + directory.getAbsolutePath() + ".");
            if (!directory.exists() && !directory.mkdirs()) {
                throw new IllegalArgumentException("Could not create the specified directory: " + directory.getAbsolutePath() + ".");
            }
            this.directory = directory;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) throw new IllegalArgumentException("A non-null migration must be provided");
            this.migration = migration;
            return this;
        }

        /** An older file without a migration is deleted (its data lost) instead of refused. */
        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
