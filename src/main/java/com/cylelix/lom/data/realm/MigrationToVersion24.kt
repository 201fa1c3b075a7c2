package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Communication
import io.realm.RealmSchema

/**
 * Social data of the wall: the comment thread of a communication (its social activity, whether
 * comments are on and how many there are) and whether its views are shown. viewsEnabled stays null
 * on existing communications until the server sends it.
 */
class MigrationToVersion24 : RealmManager.RealmManagerMigration(23) {
    override fun onMigration(schema: RealmSchema) {
        // Skipped when the stored schema has no such class.
        schema[Communication.REALM_CLASS.simpleName]?.apply {
            addField("socialActivityId", String::class.java)
            // Primitive types make these columns required, so existing rows need the values the
            // transform gives them.
            addField("commentEnabled", Boolean::class.javaPrimitiveType)
            addField("commentsCount", Int::class.javaPrimitiveType)
            // The boxed type makes the column nullable, which lets null mean "not sent by the
            // server yet".
            addField("viewsEnabled", Boolean::class.javaObjectType)
            transform {
                it.set("socialActivityId", null)
                it.set("commentEnabled", false)
                it.set("commentsCount", 0)
                it.set("viewsEnabled", null)
            }
        }
    }
}
