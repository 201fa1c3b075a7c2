/*
 * Adds two display flags and two string fields to the stored Sequence schema class, then fills
 * every stored sequence so both flags read true and both strings read null; if Sequence is absent,
 * nothing changes.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Sequence
import io.realm.RealmSchema

class MigrationToVersion16 : RealmManager.RealmManagerMigration(15) {
    override fun onMigration(schema: RealmSchema) {
        schema[Sequence.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField("showToolbar", Boolean::class.java)
            schemaClass.addField("showNavigationBar", Boolean::class.java)
            schemaClass.addField("rootPath", String::class.java)
            schemaClass.addField("backgroundMiddleImage", String::class.java)

            // Boolean::class.java makes primitive, non-null fields, so without this transform
            // older sequences would not get both flags turned on.
            schemaClass.transform { obj ->
                obj.set("showNavigationBar", true)
                obj.set("showToolbar", true)
                obj.set("rootPath", null)
                obj.set("backgroundMiddleImage", null)
            }
        }
    }
}
