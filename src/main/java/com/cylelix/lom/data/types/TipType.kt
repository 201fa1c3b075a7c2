package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

/**
 * Each entry has its own intValue; fromInteger returns DEFAULT for an integer of no entry.
 */
enum class TipType(val value: String, val intValue: Int) {
    DEFAULT("default", 0),
    AUTHOR("author", 1);

    companion object {
        private val intTypeMap = values().associateBy(TipType::intValue)
        private var stringTypeMap = values().associateBy(TipType::value)

        @JvmStatic
        fun fromString(stringValue: String?): TipType = CollectionUtils.getOrDefault(stringTypeMap, stringValue, DEFAULT)
        @JvmStatic
        fun fromInteger(integerValue: Int): TipType = CollectionUtils.getOrDefault(intTypeMap, integerValue, DEFAULT)
    }
}
