/*
 * Converts duel event codes in string or integer form to DUEL or RESULT. It uses two companion
 * lookup maps and passes DUEL as the fallback to CollectionUtils.getOrDefault.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class EventDuelType(val value: String, val intValue: Int) {
    DUEL("duel", 0),
    RESULT("result", 1);

    companion object {

        private val stringTypeMap = values().associateBy(EventDuelType::value)
        private val intTypeMap = values().associateBy(EventDuelType::intValue)

        @JvmStatic
        fun fromString(stringValue: String?): EventDuelType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, DUEL)
        }

        @JvmStatic
        fun fromInteger(integerValue: Int): EventDuelType {
            // fromInteger(1) yields RESULT, and any other integer goes to getOrDefault with DUEL
            // as the fallback.
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, DUEL)
        }
    }
}
