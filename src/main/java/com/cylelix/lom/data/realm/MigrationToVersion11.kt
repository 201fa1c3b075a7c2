/*
 * Adds a push hour and a debug string to Learner, and four conclusion texts to Sequence, then
 * fills in values on the rows already stored.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence

import io.realm.RealmSchema

class MigrationToVersion11 : RealmManager.RealmManagerMigration(10) {
    override fun onMigration(schema: RealmSchema) {
        schema.let { realmSchema ->

            realmSchema.get(Learner.REALM_CLASS.simpleName)?.let {
                // Int::class.java is the primitive int, so Realm makes this field required;
                // existing learners get 12 rather than 0.
                it.addField("pushHour", Int::class.java)
                // String fields are nullable in Realm, which is why the transforms below can store
                // null.
                it.addField("debug", String::class.java)
                it.transform { obj ->
                    obj.set("pushHour", 12)
                    obj.set("debug", null)
                }
            }

            // All four conclusion fields start as null on every existing Sequence.
            realmSchema.get(Sequence.REALM_CLASS.simpleName)?.let {
                it.addField("sequenceConclusionFailure", String::class.java)
                it.addField("sequenceConclusionSuccess", String::class.java)
                it.addField("sequenceConclusionTitle", String::class.java)
                it.addField("sequenceConclusionPerfect", String::class.java)
                it.transform { obj ->
                    obj.set("sequenceConclusionFailure", null)
                    obj.set("sequenceConclusionSuccess", null)
                    obj.set("sequenceConclusionTitle", null)
                    obj.set("sequenceConclusionPerfect", null)
                }
            }

        }
    }
}
