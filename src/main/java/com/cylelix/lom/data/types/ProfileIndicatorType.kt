/*
 * Maps an indicator name string to its constant through a map keyed on value, naming UNKNOWN as
 * the default.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class ProfileIndicatorType(val value: String) {
    UNKNOWN("unknown"),
    TIME("time"),
    STUDIOUSNESS("studiousness"),
    /**
     * String codes are camelCase, so "completedTrainings" is a map key but "COMPLETED_TRAININGS"
     * is not.
     */
    COMPLETED_TRAININGS("completedTrainings"),
    TOTAL_POINTS("totalPoints"),
    TOTAL_PROGRESS("totalProgress"),
    METADATA("metadata");

    companion object {
        private var stringTypeMap = ProfileIndicatorType.values().associateBy { it.value }

        @JvmStatic
        fun fromString(stringValue: String?): ProfileIndicatorType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, UNKNOWN)
        }
    }
}
