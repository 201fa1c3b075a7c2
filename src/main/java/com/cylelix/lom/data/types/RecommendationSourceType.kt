/*
 * Converts a recommendation source string into UNKNOWN, ACTIVITY or CURIOSITY through a
 * value-keyed map built once, with UNKNOWN as the named default.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class RecommendationSourceType(val value: String) {
    UNKNOWN("unknown"), ACTIVITY("activity"), CURIOSITY("curiosity");

    companion object {
        private var stringTypeMap = values().associateBy { it.value }

        @JvmStatic
        fun fromString(stringValue: String?): RecommendationSourceType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, UNKNOWN)
        }
    }
}
