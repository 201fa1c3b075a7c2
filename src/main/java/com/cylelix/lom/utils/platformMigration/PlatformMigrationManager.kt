/*
 * Brings stored data up to the current platform version by running each missing versioned
 * migration in order. It then records that version in preferences. Migration classes are found by
 * name through reflection. Versions with no class are skipped silently, and a step that throws is
 * logged without stopping the remaining steps. Builds of the POPULATE type skip the whole process.
 */
package com.cylelix.lom.utils.platformMigration

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.utils.preferences.PreferencesUtils

object PlatformMigrationManager {
    private val TAG = "PlatformMigrationManager"

    private const val PLATFORM_VERSION_KEY = "PlatformVersion"
    /**
     * A migration class named PlatformMigration followed by the version number, in this package,
     * is picked up once this value reaches that number.
     */
    private const val PLATFORM_VERSION = 13

    @JvmStatic
    fun executeMigrationIfNeeded() {
        if (BuildType.currentBuildType() != BuildType.POPULATE) {
            // 0 when the key was never stored, so a fresh install runs every step from 1. For
            // example, a stored 10 runs steps 11, 12 and 13.
            val lastPlatformVersion = PreferencesUtils[PLATFORM_VERSION_KEY, 0]
            LogUtils.d(TAG, "Executing platform version migration from v$lastPlatformVersion to v$PLATFORM_VERSION")
            if (lastPlatformVersion < PLATFORM_VERSION) {
                for (version in (lastPlatformVersion + 1)..PLATFORM_VERSION) {
                    try {
                        val myClass = Class.forName("${this.javaClass.`package`?.name}.PlatformMigration$version")
                        myClass?.getMethod("executeMigration")?.apply {
                            val instance = myClass.getDeclaredConstructor().newInstance() as PlatformMigration
                            this.invoke(instance)
                            LogUtils.d(TAG, "-> Migration from v${version - 1} to v$version")
                        }
                    } catch (e: ClassNotFoundException) {
                        // Versions without a migration class are skipped
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "-> Error while invoking migration for platform version $version")
                        LogUtils.e(TAG, "-> ${e.message}")
                        e.printStackTrace()
                    }
                }
            } else {
                LogUtils.d(TAG, " -> No platform migration needed")
            }
            // Saved even when a step threw, so a failed step is not retried on the next launch.
            PreferencesUtils[PLATFORM_VERSION_KEY] = PLATFORM_VERSION
        }
    }

    /**
     * Implementations are created reflectively, so they need a no-argument constructor.
     */
    interface PlatformMigration {
        fun executeMigration()
    }
}
