/*
 * Converts integer or string access codes into VISIBLE or DOWNLOADABLE through maps built once
 * from values(), naming VISIBLE as the default for both lookups.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class LearnerAccessType(val intValue: Int, val value: String) {
    VISIBLE(0,"visible"), DOWNLOADABLE(1,"downloadable");

    companion object {
        private val intTypeMap: Map<Int, LearnerAccessType> = values().associateBy { it.intValue }
        private var stringTypeMap = values().associateBy { it.value }

        @JvmStatic
        fun fromInteger(integerValue: Int): LearnerAccessType {
            // For example, 1 is the key for DOWNLOADABLE, while the key is passed to getOrDefault
            // with VISIBLE as the named fallback.
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, VISIBLE)
        }

        @JvmStatic
        fun fromString(stringValue: String?): LearnerAccessType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, VISIBLE)
        }
    }
}
