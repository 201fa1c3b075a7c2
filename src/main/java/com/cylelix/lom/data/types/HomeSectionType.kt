/*
 * Maps home screen section codes, as strings or integers, to HomeSectionType constants through two
 * companion lookup maps, with UNKNOWN as the fallback.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class HomeSectionType(val value : String, val intValue : Int) {
    /**
     * UNKNOWN is a real entry with key "unknown" and -1, so fromInteger(-1) and
     * fromString("unknown") find it by lookup. It is also the fallback argument for every other
     * code.
     */
    UNKNOWN("unknown", -1),
    TRAININGS("trainings", 0),
    CATEGORIES("categories", 1),
    UTILS("utils", 2),
    DEBUG("debug", 3);

    companion object {
        private val stringTypeMap = HomeSectionType.values().associateBy(HomeSectionType::value)
        private val intTypeMap = HomeSectionType.values().associateBy(HomeSectionType::intValue)

        @JvmStatic
        fun fromString(stringValue : String?) : HomeSectionType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, UNKNOWN)
        }

        @JvmStatic
        fun fromInteger(integerValue : Int) : HomeSectionType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, UNKNOWN)
        }
    }
}
