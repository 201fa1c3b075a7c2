/*
 * Resolves guest access levels from string or integer codes through two companion lookup maps. It
 * uses INVISIBLE as the fallback argument to CollectionUtils.getOrDefault.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

/**
 * The constructor takes intValue before value, the reverse of the other type enums in this
 * package. intValue runs from 0 for INVISIBLE to 2 for DOWNLOADABLE.
 */
enum class GuestAccessType(val intValue: Int, val value: String) {
    INVISIBLE (0, "invisible"),
    VISIBLE (1, "visible"),
    DOWNLOADABLE (2, "downloadable");

    companion object {

        private val stringTypeMap = values().associateBy(GuestAccessType::value)
        private val intTypeMap = values().associateBy(GuestAccessType::intValue)

        @JvmStatic
        fun fromString(stringValue: String?): GuestAccessType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, INVISIBLE)
        }

        @JvmStatic
        fun fromInteger(integerValue: Int): GuestAccessType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, INVISIBLE)
        }
    }
}
