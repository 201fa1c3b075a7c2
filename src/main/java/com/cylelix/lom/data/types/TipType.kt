package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

/**
 * Both entries share intValue 0. associateBy keeps the last one, so fromInteger(0) returns AUTHOR,
 * and any other integer returns DEFAULT.
 */
enum class TipType(val value: String, val intValue: Int) {
    DEFAULT("default", 0),
    AUTHOR("author", 0);

    companion object {
        private val intTypeMap = values().associateBy(TipType::intValue)
        private var stringTypeMap = values().associateBy(TipType::value)

        @JvmStatic
        fun fromString(stringValue: String?): TipType = CollectionUtils.getOrDefault(stringTypeMap, stringValue, DEFAULT)
        @JvmStatic
        fun fromInteger(integerValue: Int): TipType = CollectionUtils.getOrDefault(intTypeMap, integerValue, DEFAULT)
    }
}
