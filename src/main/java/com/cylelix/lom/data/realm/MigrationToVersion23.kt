/*
 * Adds a forumEnabled flag to Training, off for every stored training, and a nullable deeplink
 * string to Tip, null for every stored tip; each class is skipped if the schema lacks it.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Tip
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

class MigrationToVersion23 : RealmManager.RealmManagerMigration(22) {
    override fun onMigration(schema: RealmSchema) {
        schema[Training.REALM_CLASS.simpleName]?.apply {
            addField("forumEnabled", Boolean::class.java)

            transform {
                it.set("forumEnabled", false)
            }
        }

        schema[Tip.REALM_CLASS.simpleName]?.apply {
            addField("deeplink", String::class.java)

            transform {
                it.set("deeplink", null)
            }
        }
    }
}
