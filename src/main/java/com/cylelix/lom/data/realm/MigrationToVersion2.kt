/*
 * Adds localizedTitle to TrainingCategory and seeds it from each stored row's title, so a category
 * stored with title Sales reads localizedTitle Sales after the upgrade.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.TrainingCategory
import io.realm.RealmSchema

class MigrationToVersion2 : RealmManager.RealmManagerMigration(1) {
    override fun onMigration(schema: RealmSchema) {
        schema[TrainingCategory.REALM_CLASS.simpleName]?.let { schemaClass ->
            val localizedTitleField = schemaClass.addField("localizedTitle", String::class.java)
            localizedTitleField?.transform { obj -> obj.set("localizedTitle", obj.getString("title")) }
        }
    }
}
