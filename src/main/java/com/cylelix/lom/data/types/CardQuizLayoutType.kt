/*
 * Names the two card quiz layouts with string and numeric codes and resolves either code back to a
 * layout, passing LINES as the fallback.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class CardQuizLayoutType(val value : String, val intValue : Int) {

    /**
     * LINES is both code 0 and the fallback, so an unknown code and 0 both lead to LINES.
     */
    LINES("lines", 0),
    SLIDER("slider", 1);

    //region COMPANION
    companion object {

        private val intTypeMap: Map<Int, CardQuizLayoutType> = CardQuizLayoutType.values().associateBy(CardQuizLayoutType::intValue)
        private var stringTypeMap: Map<String, CardQuizLayoutType> = CardQuizLayoutType.values().associateBy(CardQuizLayoutType::value)

        @JvmStatic
        fun fromInteger(integerValue: Int): CardQuizLayoutType {
            return CollectionUtils.getOrDefault(CardQuizLayoutType.intTypeMap, integerValue, CardQuizLayoutType.LINES)
        }

        @JvmStatic
        fun fromString(stringValue: String?): CardQuizLayoutType {
            return CollectionUtils.getOrDefault(CardQuizLayoutType.stringTypeMap, stringValue, CardQuizLayoutType.LINES)
        }
    }
    //endregion
}
