/*
 * Adds a nullable colorTheme to Sequence, renames one of its conclusion fields, and adds an
 * analytics opt-out flag to Learner that starts false.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence

import io.realm.RealmSchema

class MigrationToVersion12 : RealmManager.RealmManagerMigration(11) {
    override fun onMigration(schema: RealmSchema) {
        schema.let { realmSchema ->

            realmSchema.get(Sequence.REALM_CLASS.simpleName)?.let {
                it.addField("colorTheme", String::class.java)
                // Renames the field that MigrationToVersion11 added; the rename keeps each row's
                // stored value.
                it.renameField("sequenceConclusionTitle", "sequenceCompletionTitle")
                it.transform { obj ->
                    obj.set("colorTheme", null)
                }
            }

            realmSchema.get(Learner.REALM_CLASS.simpleName)?.let {
                // Boolean::class.java is the primitive boolean, so the field is required and needs
                // a value.
                it.addField("googleAnalyticsOptOut", Boolean::class.java)
                it.transform { obj -> obj.set("googleAnalyticsOptOut", false)  }
            }

        }
    }
}
