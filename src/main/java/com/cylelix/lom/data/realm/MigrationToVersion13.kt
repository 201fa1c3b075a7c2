/*
 * Gives both Training and TrainingCategory a nullable colorTheme string, like the one
 * MigrationToVersion12 added to Sequence, and sets it to null on every existing object.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory

import io.realm.RealmSchema

class MigrationToVersion13 : RealmManager.RealmManagerMigration(12) {
    override fun onMigration(schema: RealmSchema) {
        schema.let { realmSchema ->

            realmSchema.get(Training.REALM_CLASS.simpleName)?.let {
                it.addField("colorTheme", String::class.java)
                it.transform { obj -> obj.set("colorTheme", null)  }
            }

            realmSchema.get(TrainingCategory.REALM_CLASS.simpleName)?.let {
                it.addField("colorTheme", String::class.java)
                it.transform { obj -> obj.set("colorTheme", null)  }
            }

        }
    }
}
