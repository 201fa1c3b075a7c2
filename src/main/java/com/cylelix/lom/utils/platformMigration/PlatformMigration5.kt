/*
 * Runs the platform v5 data migration on the default Realm as four steps, each in its own
 * transaction, in a fixed order. The steps fix sequence default assets, set the training path
 * flag, and move two learner settings out of preferences. Each preference key is removed inside
 * the same transaction that writes the learner. A setting that was already moved is therefore
 * skipped on a later run.
 */
package com.cylelix.lom.utils.platformMigration

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

/*
	Platform v5 :
	- Migrate the default assets of every sequence
	- Mark trainings that have steps as training path generated
	- Migrate the push hour from preferences to learner
	- Migrate the google analytics opt out from preferences to learner
 */
class PlatformMigration5 : PlatformMigrationManager.PlatformMigration {
	override fun executeMigration() {
		migrateDefaultAssets()
		migrateTrainingPathGeneratedStatus()
        migratePushHourFromPreferencesToLearner()
        migrateGoogleAnalyticsOptOutFromPreferencesToLearner()
	}

	private fun migrateDefaultAssets() {
		// Sequences are loaded and wrapped as entities before the transaction opens. For each one,
		// configureDefaultAssets runs before migrateDefaultAssets.
		val sequences: List<Sequence> =
				EntitiesFactory.entitiesForRealmObjects(RealmManager.getDefaultRealm().where(RealmSequence::class.java).findAll())
		RealmManager.getDefaultRealm().executeTransaction {
			sequences.forEach {
				it.configureDefaultAssets()
				it.migrateDefaultAssets()
			}
		}
	}

	private fun migrateTrainingPathGeneratedStatus() {
		RealmManager.getDefaultRealm().executeTransaction {
			Training.availableTrainings(it).forEach { training ->
				if (!training.isTrainingPathGenerated && training.steps?.isNotEmpty() == true) {
					training.isTrainingPathGenerated = true
				}
			}
		}
	}

    private fun migratePushHourFromPreferencesToLearner() {
        // The default of -1 is returned when no hour was stored, and in that case the step is
        // skipped entirely.
        val pushHour = PreferencesUtils["push_hour", -1]
        if (pushHour != -1) {
            RealmManager.getDefaultRealm().executeTransaction {
                val currentLearner = Learner.currentLearner()
                currentLearner.pushHour = pushHour
                PreferencesUtils.remove("push_hour")
                LogUtils.d(javaClass.simpleName, "Migrating Push Hour from Preferences to Learner")
            }
        }
    }

    private fun migrateGoogleAnalyticsOptOutFromPreferencesToLearner() {
        if (PreferencesUtils.contains("analytics")) {
            // The stored preference has the opposite sense to the learner field. A stored true
            // becomes an opt-out of false, and a stored false becomes an opt-out of true.
            val googleAnalyticsOptOut = !PreferencesUtils["analytics", true]
            RealmManager.getDefaultRealm().executeTransaction {
                Learner.currentLearner().googleAnalyticsOptOut = googleAnalyticsOptOut
                PreferencesUtils.remove("analytics")
                LogUtils.d(javaClass.simpleName, "Migrating Google Analytics from Preferences to Learner")
            }
        }
    }

}
