/*
 * Adds nullable theme and metadata strings to the Learner schema class and sets both to null on
 * every stored learner; if Learner is not in the schema, nothing changes.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import io.realm.RealmSchema

class MigrationToVersion18 : RealmManager.RealmManagerMigration(17) {
    override fun onMigration(schema: RealmSchema) {
        schema[Learner.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField("theme", String::class.java)
            schemaClass.addField("metadata", String::class.java)

            schemaClass.transform { obj ->
                obj.set("theme", null)
                obj.set("metadata", null)
            }
        }
    }
}
