/*
 * Maps an algorithm string to its constant through a map keyed on value, naming UNKNOWN as the
 * default. Each constant also carries a localizableKey for its source message text.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class RecommendationAlgorithmType(val value: String, val localizableKey: String) {
    /**
     * The localizableKey of UNKNOWN is empty. Every other key is the value under the
     * recommendation.sourceMessage prefix, except SKILL_ASSESSMENT, whose key ends in
     * skillsAssessment.
     */
    UNKNOWN("unknown","")
    ,SKILL_ASSESSMENT("skillAssessment","recommendation.sourceMessage.skillsAssessment")
    ,ALSO_DID("learnersWhoDidYourTrainingsAlsoDid","recommendation.sourceMessage.learnersWhoDidYourTrainingsAlsoDid")
    ,MOST_POPULAR_TRAININGS("mostPopularTrainings","recommendation.sourceMessage.mostPopularTrainings")
    ,RECOMMENDATION_QUIZ("recommendationQuiz","recommendation.sourceMessage.recommendationQuiz");

    companion object {
        private var stringTypeMap = RecommendationAlgorithmType.values().associateBy { it.value }

        @JvmStatic
        fun fromString(stringValue: String?): RecommendationAlgorithmType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, UNKNOWN)
        }
    }
}
