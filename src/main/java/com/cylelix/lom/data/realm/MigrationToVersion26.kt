/*
 * Adds the recommendation quiz to the schema. It creates the theme and result classes, each linked
 * to a sequence. It then gives the sequence a list of themes and two flags, and gives the training
 * two recommendation settings. The Sequence class is required, since the !! throws if it is
 * absent; a missing Training class is skipped silently.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.RecommendationQuizResult
import com.cylelix.lom.data.model.impl.RecommendationQuizTheme
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema
import java.util.Date

/**
 * The recommendation quiz: its themes (points, texts and the trainings recommended on success or
 * failure) and results, the sequence settings of the quiz and the training's recommendation
 * settings. The classes are created before the sequence lists them.
 */
class MigrationToVersion26 : RealmManager.RealmManagerMigration(25) {
    override fun onMigration(schema: RealmSchema) {
        val sequenceSchema = schema[Sequence.REALM_CLASS.simpleName]!!
        // RealmSchema.create fails if a class of that name already exists. The two new classes
        // start with no rows, so they need no transform.
        val themeSchema = schema.create(RecommendationQuizTheme.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("title", String::class.java)
            addField("position", Int::class.javaPrimitiveType)
            addField("maxPoints", Int::class.javaPrimitiveType)
            addField("threshold", Double::class.javaPrimitiveType)
            addField("successText", String::class.java)
            addField("failureText", String::class.java)
            // Each outcome's recommended trainings are kept as a single string, not as links to
            // trainings.
            addField("recommendedTrainingsSuccess", String::class.java)
            addField("recommendedTrainingsFailure", String::class.java)
            // The theme's sequence link and the sequence's sequencesThemes list are separate
            // fields that Realm does not keep in step, so setting one does not change the other.
            addRealmObjectField("sequence", sequenceSchema)
        }
        schema.create(RecommendationQuizResult.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("date", Date::class.java)
            addField("score", Double::class.javaPrimitiveType)
            addField("data", String::class.java)
            addRealmObjectField("sequence", sequenceSchema)
        }
        sequenceSchema.apply {
            addRealmListField("sequencesThemes", themeSchema)
            addField("globalEvaluationEnabled", Boolean::class.javaPrimitiveType)
            addField("multipleLaunchesEnabled", Boolean::class.javaPrimitiveType)
            // Existing sequences get an empty sequencesThemes list, and both flags are set to
            // false explicitly.
            transform {
                it.set("globalEvaluationEnabled", false)
                it.set("multipleLaunchesEnabled", false)
            }
        }
        schema[Training.REALM_CLASS.simpleName]?.apply {
            addField("recommendationQuizEnabled", Boolean::class.javaPrimitiveType)
            addField("recommendationAlgorithm", String::class.java)
            // Existing trainings start with the quiz switched off and a null algorithm.
            transform {
                it.set("recommendationQuizEnabled", false)
                it.set("recommendationAlgorithm", null)
            }
        }
    }
}
