/*
 * Adds a day-interval column to Training and a manifest column to TrainingUpdate, and writes 0 and
 * null into their existing rows.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingUpdate
import io.realm.RealmSchema

class MigrationToVersion8 : RealmManager.RealmManagerMigration(7L) {

    override fun onMigration(schema: RealmSchema) {
        schema.get(Training.REALM_CLASS.simpleName)?.apply {
            addField("defaultTrainingPathDaysInterval", Int::class.javaPrimitiveType)
            // renameField keeps each row's stored value, so old lockStepsBeforeDueDates data now
            // reads as microLearningEnabled.
            renameField("lockStepsBeforeDueDates", "microLearningEnabled")
        }?.transform {
            it.set("defaultTrainingPathDaysInterval", 0)
        }
        schema.get(TrainingUpdate.REALM_CLASS.simpleName)?.apply {
            addField("archiveManifest", String::class.java)
        }?.transform {
            it.set("archiveManifest",null)
        }

    }

}
