/*
 * Adds two Learner fields for open badges and sets them to 0 and false on every existing Learner.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner

import io.realm.RealmSchema

class MigrationToVersion1 : RealmManager.RealmManagerMigration(0) {
    override fun onMigration(schema: RealmSchema) {
        schema.run {
            get(Learner.REALM_CLASS.simpleName)?.run {
                addField("openBadgesStatus", Int::class.java)
                addField("userNotifiedOfOpenBadgesSyncError", Boolean::class.java)

                // Runs once for each stored Learner object.
                transform {
                    it.run {
                        set("openBadgesStatus", 0)
                        set("userNotifiedOfOpenBadgesSyncError", false)
                    }
                }
            }
        }
    }
}
