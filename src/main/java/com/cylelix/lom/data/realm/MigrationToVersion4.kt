package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

/**
 * Adds the training's step locking and its score; version 8 renames the first to
 * microLearningEnabled and version 21 the second to totalPoints.
 */
class MigrationToVersion4 : RealmManager.RealmManagerMigration(3) {
    override fun onMigration(schema: RealmSchema) {
        schema[Training.REALM_CLASS.simpleName]?.apply {
            addField("lockStepsBeforeDueDates", Boolean::class.javaPrimitiveType)
            // Stored as a Long, hence the 0L below.
            addField("userScore", Long::class.javaPrimitiveType)
            transform {
                // Existing trainings start with no locked steps and a score of 0.
                it.set("lockStepsBeforeDueDates", false)
                it.set("userScore", 0L)
            }
        }
    }
}
