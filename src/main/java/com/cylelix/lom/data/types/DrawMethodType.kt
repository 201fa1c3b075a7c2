/*
 * Maps draw method strings to DrawMethodType constants through one map keyed by value, with
 * RANDOMIZE as the fallback. It has no integer code.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class DrawMethodType(val value: String) {
    /**
     * The name and the string differ here: "randomized" resolves to RANDOMIZE.
     */
    RANDOMIZE("randomized"),
    SORTED("sorted"),
    FIRST_SORTED("firstSorted");

    companion object {

        private val stringTypeMap = values().associateBy(DrawMethodType::value)

        @JvmStatic
        fun fromString(stringValue: String?): DrawMethodType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, RANDOMIZE)
        }
    }
}
