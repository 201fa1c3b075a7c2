package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import io.realm.RealmSchema

/**
 * Adds two nullable text fields to the learner; existing rows start with neither a theme nor
 * metadata.
 */
class MigrationToVersion18 : RealmManager.RealmManagerMigration(17) {
    override fun onMigration(schema: RealmSchema) {
        schema[Learner.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField(Learner::theme.name, String::class.java)
            schemaClass.addField(Learner::metadata.name, String::class.java)

            schemaClass.transform { obj ->
                obj.set(Learner::theme.name, null)
                obj.set(Learner::metadata.name, null)
            }
        }
    }
}
