/*
 * Adds a previousResult string to the Sequence schema class and sets it to null on every stored
 * sequence; the step is skipped if Sequence is absent.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Sequence
import io.realm.RealmSchema

class MigrationToVersion19 : RealmManager.RealmManagerMigration(18) {
    override fun onMigration(schema: RealmSchema) {
        schema[Sequence.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField("previousResult", String::class.java)

            schemaClass.transform { obj ->
                obj.set("previousResult", null)
            }
        }
    }
}
