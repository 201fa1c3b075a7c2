/*
 * Resolves coaching codes from strings or integers to CoachingType constants, each paired with an
 * entityName. It does this through two companion lookup maps, queried with STANDARD as the
 * fallback argument to CollectionUtils.getOrDefault.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class CoachingType(val value: String, val intValue: Int, val entityName: String) {
    STANDARD("standard", 0, "Coaching"),
    TOOLBOX("toolbox", 1, "CoachingToolbox");

    companion object {

        private val stringTypeMap = CoachingType.values().associateBy(CoachingType::value)
        private val intTypeMap = CoachingType.values().associateBy(CoachingType::intValue)

        @JvmStatic
        fun fromString(stringValue: String?): CoachingType {
            // A null stringValue is handed to getOrDefault as it is.
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, STANDARD)
        }

        @JvmStatic
        fun fromInteger(integerValue: Int): CoachingType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, STANDARD)
        }
    }
}
