package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceMultipleChoiceAnswer
import io.realm.RealmSchema

/**
 * The multiple choice quiz: answers (made of blocks, linked back to their question card), the
 * answers of a question card and the background image of the quiz sequence.
 */
class MigrationToVersion27 : RealmManager.RealmManagerMigration(26) {
    override fun onMigration(schema: RealmSchema) {
        // Required: the new answer class links back to cards, so a missing card class throws here.
        val cardSchema = schema[Card.REALM_CLASS.simpleName]!!
        val answerSchema = schema.create(SequenceMultipleChoiceAnswer.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("position", Int::class.javaPrimitiveType)
            addField("correct", Boolean::class.javaPrimitiveType)
            // The Block class must exist as well for the answer's list of blocks.
            addRealmListField("data", schema[Block.REALM_CLASS.simpleName]!!)
            addRealmObjectField("question", cardSchema)
        }
        // Added only after the answer class exists, since the list needs its schema.
        cardSchema.addRealmListField("answers", answerSchema)
        schema[Sequence.REALM_CLASS.simpleName]?.apply {
            addField("backgroundImage", String::class.java)
            transform {
                // Existing sequences start with no background image.
                it.set("backgroundImage", null)
            }
        }
    }
}
