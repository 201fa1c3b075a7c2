package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

class MigrationToVersion21 : RealmManager.RealmManagerMigration(20) {
    override fun onMigration(schema: RealmSchema) {
        schema[Training.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField(Training::indexFilename.name, String::class.java)
            schemaClass.addField(Training::demo.name, Boolean::class.java)
            // Renaming keeps the stored scores under the new name; removing and re-adding the
            // field would lose them.
            schemaClass.renameField("userScore", Training::totalPoints.name)

            schemaClass.transform { obj ->
                obj.set(Training::indexFilename.name, null)
                obj.set(Training::demo.name, false)
            }
        }

        // Existing sequences start with zero time, score and points, and no index file.
        schema[Sequence.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField(Sequence::indexFilename.name, String::class.java)
            schemaClass.addField(Sequence::overallTimeSpent.name, Double::class.java)
            schemaClass.addField(Sequence::userScore.name, Double::class.java)
            schemaClass.addField(Sequence::totalPoints.name, Long::class.java)

            schemaClass.transform { obj ->
                obj.set(Sequence::indexFilename.name, null)
                obj.set(Sequence::overallTimeSpent.name, 0.0)
                obj.set(Sequence::userScore.name, 0.0)
                obj.set(Sequence::totalPoints.name, 0L)
            }
        }

        // Same rename as on the training so the learner keeps its stored score values.
        schema[Learner.REALM_CLASS.simpleName]?.let { schemaClass ->
            schemaClass.renameField("userScore", Learner::totalPoints.name)
        }
    }
}
