package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Profile
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingGameResult
import io.realm.RealmSchema

/**
 * Adds the cached attributed texts (styled versions of the descriptions, kept to avoid parsing the
 * markup again); version 6 drops the whole cache again, field by field.
 */
class MigrationToVersion5 : RealmManager.RealmManagerMigration(4) {
    override fun onMigration(schema: RealmSchema) {
        // One call per class. Sequence and Card each get three cached fields.
        addCachedTexts(schema, TrainingGameResult.REALM_CLASS.simpleName, "cachedAttributedMessage")
        addCachedTexts(schema, Training.REALM_CLASS.simpleName, "cachedAttributedTrainingDescription")
        addCachedTexts(schema, Profile.REALM_CLASS.simpleName, "cachedAttributedProfileDescription")
        addCachedTexts(schema, Coaching.REALM_CLASS.simpleName, "cachedAttributedCoachingDescription")
        addCachedTexts(schema, Block.REALM_CLASS.simpleName, "cachedAttributedTextDescription")
        addCachedTexts(schema, Badge.REALM_CLASS.simpleName, "cachedAttributedBadgeDescription")
        addCachedTexts(schema, Sequence.REALM_CLASS.simpleName, "cachedAttributedSequenceIntroduction",
                "cachedAttributedSequenceCompletion", "cachedAttributedNoRecommandationText")
        addCachedTexts(schema, Card.REALM_CLASS.simpleName, "cachedAttributedCommentCaption",
                "cachedAttributedQuestion", "cachedAttributedSituation")
    }

    /** Every cache starts empty, so the texts are built again on first display. */
    private fun addCachedTexts(schema: RealmSchema, className: String, vararg fields: String) {
        // A class missing from the stored schema is skipped.
        schema[className]?.apply {
            // Nullable strings, so null can mean "not built yet".
            fields.forEach { addField(it, String::class.java) }
            // Runs once per stored object and clears every field just added.
            transform { obj -> fields.forEach { obj.set(it, null) } }
        }
    }
}
