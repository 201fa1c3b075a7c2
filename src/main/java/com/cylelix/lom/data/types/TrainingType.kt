/*
 * Converts training kinds from their string key or integer code, each constant also carrying an
 * entity name, using maps built once in the companion.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class TrainingType(val value: String, val intValue: Int, val entityName: String) {
    DEFAULT("coaching", 0, "Training"),
    WEB_CONTENT("webContent", 1, "TrainingWebContent");

    companion object {

        /**
         * Keys must stay unique: associateBy keeps only the last constant for a repeated key.
         */
        private val intTypeMap = TrainingType.values().associateBy(TrainingType::intValue)
        private val stringTypeMap = TrainingType.values().associateBy(TrainingType::value)

        @JvmStatic
        fun fromString(stringValue: String?): TrainingType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, DEFAULT)
        }

        @JvmStatic
        fun fromInteger(integerValue: Int): TrainingType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, DEFAULT)
        }

    }
}
