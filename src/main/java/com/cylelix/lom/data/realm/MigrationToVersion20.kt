/*
 * Adds a right-to-left flag to Training, false for stored trainings, and links Card and Block both
 * ways: each card gets a cardBlocks list, and each block gets a card link that starts as null on
 * stored blocks.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

class MigrationToVersion20 : RealmManager.RealmManagerMigration(19) {
    override fun onMigration(schema: RealmSchema) {
        schema[Training.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addField("currentLanguageIsRTL", Boolean::class.java)

            schemaClass.transform { obj ->
                obj.set("currentLanguageIsRTL", false)
            }
        }

        schema[Card.REALM_CLASS.simpleName]?.let { schemaClass ->
            schemaClass.addRealmListField("cardBlocks", schema[Block.REALM_CLASS.simpleName]!!)
        }
        schema[Block.REALM_CLASS.simpleName]?.let { schemaClass ->

            schemaClass.addRealmObjectField("card", schema[Card.REALM_CLASS.simpleName]!!)

            schemaClass.transform { obj ->
                obj.set("card", null)
            }
        }
    }
}
