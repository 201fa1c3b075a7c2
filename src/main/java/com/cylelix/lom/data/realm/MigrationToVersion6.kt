/*
 * Upgrades the Realm schema by one step. It creates the ApplicationEvent, SequenceQuizAnswer and
 * SequenceQuizQuestion classes and links quiz questions, answers and sequences together. It also
 * adds columns to Sequence and Session and drops cached attributed text fields from eight model
 * classes. The order of the blocks matters, because every addRealmObjectField or addRealmListField
 * looks up its target class with schema.get(...)!!, which throws if that class does not exist yet.
 * Existing rows of altered classes get explicit starting values through transform.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.ApplicationEvent
import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Profile
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingGameResult
import io.realm.RealmSchema
import java.util.Date

class MigrationToVersion6 : RealmManager.RealmManagerMigration(5L) {

    override fun onMigration(schema: RealmSchema) {
        // A brand-new class has no rows, so its fields need no transform; uid, date, trainingUid
        // and content are nullable, while type is a primitive int.
        schema.create(ApplicationEvent.REALM_CLASS.simpleName)?.apply {
            addField("uid", String::class.java)
            addField("date", Date::class.java)
            addField("trainingUid", String::class.java)
            addField("type", Int::class.javaPrimitiveType)
            addField("content", String::class.java)
        }
        // This class is created before SequenceQuizQuestion because the question's rightAnswer
        // link below looks it up with get(...)!!, which would throw if it were not there yet.
        schema.create(SequenceQuizAnswer.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("caption", String::class.java)
            addField("position", Short::class.javaPrimitiveType)
        }
        schema.create(SequenceQuizQuestion.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("image", String::class.java)
            // Sequence is not created in this migration, so this link needs Sequence to be present
            // in the schema being migrated; otherwise !! throws a NullPointerException and the
            // migration fails.
            addRealmObjectField("sequence", schema.get(Sequence.REALM_CLASS.simpleName)!!)
            addRealmObjectField("rightAnswer", schema.get(SequenceQuizAnswer.REALM_CLASS.simpleName)!!)
            addField("commentLink", String::class.java)
            addField("question", String::class.java)
            addField("comment", String::class.java)
            addField("position", Int::class.javaPrimitiveType)
            addField("tag", String::class.java)
            addField("rightAnswered", Boolean::class.javaPrimitiveType)
            addField("commentImage", String::class.java)
            addField("presentedCount", Int::class.javaPrimitiveType)
        }
        // The questions list can only be added now that SequenceQuizQuestion exists. transform
        // visits every existing Sequence row: the new strings start at null and correctionEnabled
        // at false, while questions gets no value here.
        schema.get(Sequence.REALM_CLASS.simpleName)?.apply {
            addField("drawMethod", String::class.java)
            addField("end", String::class.java)
            addField("targetImage", String::class.java)
            addField("correctionEnabled", Boolean::class.javaPrimitiveType)
            addField("opponentCursorImage", String::class.java)
            addRealmListField("questions", schema.get(SequenceQuizQuestion.REALM_CLASS.simpleName)!!)
        }?.transform {
            it.set("drawMethod", null)
            it.set("end", null)
            it.set("targetImage", null)
            it.set("correctionEnabled", false)
            it.set("opponentCursorImage", null)
        }
        schema.get(Session.REALM_CLASS.simpleName)?.apply {
            addField("opponentId", String::class.java)
            addField("hostSessionId", String::class.java)
            addField("canBeUploaded", Boolean::class.javaPrimitiveType)
        }?.transform {
            it.set("opponentId", null)
            it.set("hostSessionId", null)
            it.set("canBeUploaded", false)
        }
        // The two-way link between questions and answers is added only after both classes exist,
        // since each side needs the other's schema.
        schema.get(SequenceQuizQuestion.REALM_CLASS.simpleName)?.apply {
            addRealmListField("answers", schema.get(SequenceQuizAnswer.REALM_CLASS.simpleName)!!)
        }?.apply {
            transform { it.set("answers", null) }
        }
        schema.get(SequenceQuizAnswer.REALM_CLASS.simpleName)?.apply {
            addRealmObjectField("question", schema.get(SequenceQuizQuestion.REALM_CLASS.simpleName)!!)
        }?.apply {
            transform { it.set("question", null) }
        }

        // Realm's removeField rejects a field that is not in the schema, so each removal below
        // needs its field to be present. If a whole class is missing, ?. skips its block silently.
        schema.get(TrainingGameResult.REALM_CLASS.simpleName)?.apply {
            removeField("cachedAttributedMessage")
        }
        schema.get(Training.REALM_CLASS.simpleName)?.apply {
            removeField("cachedAttributedTrainingDescription")
        }
        schema.get(Profile.REALM_CLASS.simpleName)?.apply {
            removeField("cachedAttributedProfileDescription")
        }
        schema.get(Coaching.REALM_CLASS.simpleName)?.apply {
            removeField("cachedAttributedCoachingDescription")
        }
        schema.get(Block.REALM_CLASS.simpleName)?.apply {
            removeField("cachedAttributedTextDescription")
        }
        schema.get(Badge.REALM_CLASS.simpleName)?.apply {
            removeField("cachedAttributedBadgeDescription")
        }
        // Sequence is fetched again here; these removals do not depend on the columns added to it
        // above.
        schema.get(Sequence.REALM_CLASS.simpleName)?.apply {
            removeField("cachedAttributedSequenceIntroduction")
            removeField("cachedAttributedSequenceCompletion")
            removeField("cachedAttributedNoRecommandationText")
        }
        schema.get(Card.REALM_CLASS.simpleName)?.apply {
            removeField("cachedAttributedCommentCaption")
            removeField("cachedAttributedQuestion")
            removeField("cachedAttributedSituation")
        }
    }

}
