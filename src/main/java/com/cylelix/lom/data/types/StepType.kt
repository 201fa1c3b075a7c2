/*
 * Names the two step kinds with string and integer codes and converts either code back, passing
 * STANDARD as the default for a null or unknown string and for an unknown integer.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class StepType(val value: String, val intValue: Int) {
    STANDARD("standard", 0),
    EXERCISE("exercise", 1);

    companion object {
        private val intTypeMap = values().associateBy(StepType::intValue)
        private var stringTypeMap = values().associateBy(StepType::value)

        @JvmStatic
        fun fromString(stringValue: String?): StepType = CollectionUtils.getOrDefault(stringTypeMap, stringValue, STANDARD)
        @JvmStatic
        fun fromInteger(integerValue: Int): StepType = CollectionUtils.getOrDefault(intTypeMap, integerValue, STANDARD)
    }
}
