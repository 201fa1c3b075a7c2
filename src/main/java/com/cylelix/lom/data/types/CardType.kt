/*
 * Converts card type codes, in string or integer form, into CardType constants, and each constant
 * also carries an entityName string. Both lookup maps are built once from values() and queried
 * through CollectionUtils.getOrDefault, with INFO passed as the fallback.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class CardType(val value: String, val intValue: Int, val entityName: String) {
    INFO("info", 0, "CardInfo"),
    TRANSITION("transition", 1, "CardTransition"),
    QUIZ("quiz", 2, "CardQuiz"),
    FLASH("flash", 3, "CardFlash"),
    SITUATION("situation", 4, "CardSituation"),
    EXERCISE("exercise", 5, "CardExercise"),
    MEMO("memo", 6, "CardMemo"),
    SURVEY("survey", 7, "CardSurvey"),
    MULTIPLE_CHOICE("multipleChoiceQuiz", 8, "CardMultipleChoiceQuestion");


    companion object {

        /**
         * Keys come from value, so "multipleChoiceQuiz" maps to MULTIPLE_CHOICE. A repeated key
         * would keep only the later constant.
         */
        private val stringTypeMap = CardType.values().associateBy(CardType::value)
        private val intTypeMap = CardType.values().associateBy(CardType::intValue)

        @JvmStatic
        fun fromString(stringValue: String?): CardType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, INFO)
        }

        @JvmStatic
        fun fromInteger(integerValue: Int): CardType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, INFO)
        }
    }
}
