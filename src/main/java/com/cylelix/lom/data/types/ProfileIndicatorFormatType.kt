/*
 * Reads an indicator format string, "int" or "string", into its constant through a value-keyed
 * map, naming STRING as the default.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class ProfileIndicatorFormatType(val value: String) {
    INT("int"), STRING("string");

    companion object {
        private var stringTypeMap = values().associateBy { it.value }

        @JvmStatic
        fun fromString(stringValue: String?): ProfileIndicatorFormatType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, STRING)
        }
    }
}
