/*
 * Adds a Long lastSessionTime field to both Training and Sequence and sets it to 0 on every
 * existing object; a class missing from the schema is skipped.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training

import io.realm.RealmSchema

class MigrationToVersion10 : RealmManager.RealmManagerMigration(9) {
    override fun onMigration(schema: RealmSchema) {
        schema.let { realmSchema ->

            realmSchema.get(Training.REALM_CLASS.simpleName)?.let {
                it.addField("lastSessionTime", Long::class.java)
                it.transform { obj -> obj.set("lastSessionTime", 0)  }
            }

            realmSchema.get(Sequence.REALM_CLASS.simpleName)?.let {
                it.addField("lastSessionTime", Long::class.java)
                it.transform { obj -> obj.set("lastSessionTime", 0)  }
            }

        }
    }
}
