/*
 * Maps survey card layouts between their string or integer codes and enum constants. It builds two
 * lookup maps once in the companion and resolves codes in both directions through
 * CollectionUtils.getOrDefault, with SLIDER as the fallback.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class CardSurveyLayoutType(val value: String, val intValue: Int) {
    SLIDER("slider", 0),
    OPEN_TEXT("openText", 1);

    companion object {

        /**
         * associateBy keeps the later constant when two share a key, so each value string must
         * stay unique.
         */
        private val stringTypeMap = values().associateBy(CardSurveyLayoutType::value)
        private val intTypeMap = values().associateBy(CardSurveyLayoutType::intValue)

        @JvmStatic
        fun fromString(stringValue: String?): CardSurveyLayoutType = CollectionUtils.getOrDefault(stringTypeMap, stringValue, SLIDER)

        @JvmStatic
        fun fromInteger(integerValue: Int): CardSurveyLayoutType = CollectionUtils.getOrDefault(intTypeMap, integerValue, SLIDER)
    }
}
