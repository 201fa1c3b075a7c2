package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.HomeSection
import io.realm.RealmSchema

/**
 * The sections of the home screen (trainings, categories, utilities), refreshed from the server's
 * plugins; none is stored until the next refresh.
 */
class MigrationToVersion28 : RealmManager.RealmManagerMigration(27) {
    override fun onMigration(schema: RealmSchema) {
        // A new class holds no rows, so unlike the other migrations no transform is needed.
        schema.create(HomeSection.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("type", String::class.java)
            addField("title", String::class.java)
            addField("position", Int::class.javaPrimitiveType)
            addField("data", String::class.java)
        }
    }
}
