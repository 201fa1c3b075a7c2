/*
 * Opens, closes and deletes one app-wide Realm database and upgrades its schema. initialize copies
 * a bundled database into the app's files directory on first run. openRealm then opens that file
 * through the single cached configuration, which carries schema version 30 and the migration
 * chain. When a stored file is older, Realm runs the migration. The migration passes the version
 * through thirty steps in order, and each step acts only when the version equals its own start
 * version.
 */
package com.cylelix.lom.data.realm

import android.content.Context
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.AssetsManager
import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import io.realm.RealmSchema
import java.io.File

object RealmManager {

    private val TAG = "RealmManager"

    //region REALM INFOS
    private const val REALM_NAME: String = "default.realm"
    /**
     * Realm runs the migration below whenever a stored file has a lower version than this.
     */
    private const val REALM_SCHEMA_VERSION = 30
    //endregion

    private var defaultRealmConfiguration: RealmConfiguration? = null

    /**
     * Only openRealm sets this, so reading it before openRealm throws
     * UninitializedPropertyAccessException. The getter is renamed on the JVM so that it does not
     * clash with getDefaultRealm() below.
     */
    @JvmStatic
    @get:JvmName("defaultRealmInstance")
    lateinit var defaultRealm: Realm
        private set

    @JvmStatic
    fun getDefaultRealm(): Realm = defaultRealm

    //region REALM MANAGEMENT
    @JvmStatic
    fun initialize(context: Context)
    {
        //Copy prepopulated Realm
        val realmFile: File = File(context.filesDir,REALM_NAME)
        // The copy happens only when no file exists yet, so an existing or already migrated
        // database is left as it is.
        if (!realmFile.exists()) {
            try {
                FileUtils.copyFile(
                        AssetsManager.sharedInstance().inputStreamForFile(REALM_NAME),
                        realmFile
                )
            }
            catch (ex: Exception) {
                // The failure is logged but not rethrown, so initialize still returns normally.
                ex.printStackTrace()
                LogUtils.e(TAG,"Prepopulated database could not be copied to " + realmFile.absolutePath)
            }
        }
    }

    @JvmStatic
    fun openRealm()
    {
        defaultRealm = Realm.getInstance(defaultRealmConfiguration())
        LogUtils.d(TAG,"Default REALM opened")
    }

    @JvmStatic
    fun closeRealm()
    {
        // This throws if openRealm has not run yet, because defaultRealm is lateinit.
        defaultRealm.close()
    }

    /**
     * Realm.deleteRealm refuses while any instance of this configuration is still open, including
     * unclosed ones from realmForCurrentThread.
     */
    @JvmStatic
    fun deleteRealm()
    {
        //Closing default Realm to be sure to reset only when unused
        closeRealm()

        //Getting Default realm configuration AFTER closing
        val realmConfiguration = defaultRealmConfiguration();

        //Deleting Realm
        Realm.deleteRealm(realmConfiguration)
    }

    @JvmStatic
    fun defaultRealmConfiguration(): RealmConfiguration {
        // The configuration is built on the first call and then reused, so opening and deleting
        // always refer to the same name, version and migration.
        if (defaultRealmConfiguration == null) {
            defaultRealmConfiguration = RealmConfiguration.Builder()
                    .schemaVersion(REALM_SCHEMA_VERSION.toLong())
                    .name(REALM_NAME)
                    .migration(migration)
                    .build()
        }
        return defaultRealmConfiguration!!;
    }

    @JvmStatic
    fun realmForCurrentThread(): Realm
    {
        // Each call opens a new reference that the caller must close, and it is not stored in
        // defaultRealm.
        return Realm.getInstance(defaultRealmConfiguration())
    }
    //endregion

    //region SCHEMA MIGRATION
    private val migration: RealmMigration = RealmMigration { realm, currentVersion, targetVersion ->
        LogUtils.d(TAG, "DATABASE MIGRATION FROM v$currentVersion to v$targetVersion")
        var version: Long = currentVersion
        val schema: RealmSchema = realm.schema

        // Order matters because each step compares against the version returned by the step
        // before. One run can therefore upgrade through several consecutive steps.
        version = MigrationToVersion1().migrateFrom(version, schema)
        version = MigrationToVersion2().migrateFrom(version, schema)
        version = MigrationToVersion3().migrateFrom(version, schema)
        version = MigrationToVersion4().migrateFrom(version, schema)
        version = MigrationToVersion5().migrateFrom(version, schema)
        version = MigrationToVersion6().migrateFrom(version, schema)
        version = MigrationToVersion7().migrateFrom(version, schema)
        version = MigrationToVersion8().migrateFrom(version, schema)
        version = MigrationToVersion9().migrateFrom(version, schema)
        version = MigrationToVersion10().migrateFrom(version, schema)
        version = MigrationToVersion11().migrateFrom(version, schema)
        version = MigrationToVersion12().migrateFrom(version, schema)
        version = MigrationToVersion13().migrateFrom(version, schema)
        version = MigrationToVersion14().migrateFrom(version, schema)
        version = MigrationToVersion15().migrateFrom(version, schema)
        version = MigrationToVersion16().migrateFrom(version, schema)
        version = MigrationToVersion17().migrateFrom(version, schema)
        version = MigrationToVersion18().migrateFrom(version, schema)
        version = MigrationToVersion19().migrateFrom(version, schema)
        version = MigrationToVersion20().migrateFrom(version, schema)
        version = MigrationToVersion21().migrateFrom(version, schema)
        version = MigrationToVersion22().migrateFrom(version, schema)
        version = MigrationToVersion23().migrateFrom(version, schema)
        version = MigrationToVersion24().migrateFrom(version, schema)
        version = MigrationToVersion25().migrateFrom(version, schema)
        version = MigrationToVersion26().migrateFrom(version, schema)
        version = MigrationToVersion27().migrateFrom(version, schema)
        version = MigrationToVersion28().migrateFrom(version, schema)
        version = MigrationToVersion29().migrateFrom(version, schema)
        version = MigrationToVersion30().migrateFrom(version, schema)

        LogUtils.d(TAG,"DATABASE MIGRATION COMPLETED : v$version")
    }

    /**
     * This is the base for one migration step, and startVersion is the only stored version it
     * upgrades from.
     */
    abstract class RealmManagerMigration(private var startVersion: Long) {

        fun migrateFrom(currentVersion: Long, schema: RealmSchema): Long {
            var newVersion = currentVersion
            // For example, with startVersion 5, a currentVersion of 5 runs onMigration and returns
            // 6, while 4 or 6 comes back unchanged.
            if (startVersion == currentVersion) {
                onMigration(schema)
                logSuccess(currentVersion)
                newVersion += 1
            }
            return newVersion
        }

        protected abstract fun onMigration(schema: RealmSchema)

        private fun logSuccess(currentVersion: Long) {
            LogUtils.d(TAG, "----> Database migration from v$currentVersion to v${currentVersion + 1} successful")
        }
    }
    //endregion
}
