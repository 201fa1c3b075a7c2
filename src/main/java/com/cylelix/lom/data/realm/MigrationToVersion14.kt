/*
 * Adds an anonymous flag to Sequence, a total time spent to Training and a score to Learner, each
 * starting at false or zero on existing objects.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training

import io.realm.RealmSchema

class MigrationToVersion14 : RealmManager.RealmManagerMigration(13) {
    override fun onMigration(schema: RealmSchema) {
        schema.let { realmSchema ->

            realmSchema.get(Sequence.REALM_CLASS.simpleName)?.let {
                // Existing sequences all start with the flag off.
                it.addField("anonymousEnabled", Boolean::class.java)
                it.transform { obj -> obj.set("anonymousEnabled", false)  }
            }

            realmSchema.get(Training.REALM_CLASS.simpleName)?.let {
                it.addField("overallTimeSpent", Double::class.java)
                it.transform { obj -> obj.set("overallTimeSpent", 0.toDouble())  }
            }

            realmSchema.get(Learner.REALM_CLASS.simpleName)?.let {
                it.addField("userScore", Long::class.java)
                it.transform { obj -> obj.set("userScore", 0L)  }
            }

        }
    }
}
