/*
 * Reworks the scoring fields. Training and Learner keep their stored userScore values under the
 * new name totalPoints, while Sequence gains new userScore and totalPoints fields, plus index and
 * time-spent fields, all starting at zero or null.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

class MigrationToVersion21 : RealmManager.RealmManagerMigration(20) {
    override fun onMigration(schema: RealmSchema) {
        schema[Training.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField("indexFilename", String::class.java)
            schemaClass.addField("demo", Boolean::class.java)
            // renameField keeps existing values, so a training stored with userScore 40 reads
            // totalPoints 40 afterwards.
            schemaClass.renameField("userScore", "totalPoints")

            schemaClass.transform { obj ->
                obj.set("indexFilename", null)
                obj.set("demo", false)
            }
        }

        schema[Sequence.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField("indexFilename", String::class.java)
            schemaClass.addField("overallTimeSpent", Double::class.java)
            schemaClass.addField("userScore", Double::class.java)
            // On Sequence, userScore is a double and totalPoints a long, so the transform writes
            // 0.0 and 0L to match each field's type.
            schemaClass.addField("totalPoints", Long::class.java)

            schemaClass.transform { obj ->
                obj.set("indexFilename", null)
                obj.set("overallTimeSpent", 0.0)
                obj.set("userScore", 0.0)
                obj.set("totalPoints", 0L)
            }
        }

        schema[Learner.REALM_CLASS.simpleName]?.let { schemaClass ->
            schemaClass.renameField("userScore", "totalPoints")
        }
    }
}
