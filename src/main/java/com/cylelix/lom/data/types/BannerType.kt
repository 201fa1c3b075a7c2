/*
 * Lists banner alignments with their string codes and resolves a code, which may be null, to an
 * alignment, passing ALIGNMENT_LEFT as the fallback.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class BannerType(val value : String) {

    ALIGNMENT_LEFT("left"),
    ALIGNMENT_CENTER("center"),
    ALIGNMENT_RIGHT("right"),
    ALIGNMENT_FULL_SPAN("fullspan");

    //region COMPANION
    companion object {

        private val stringTypeMap: Map<String, BannerType> = BannerType.values().associateBy(BannerType::value)

        @JvmStatic
        fun fromString(stringValue: String?): BannerType {
            return CollectionUtils.getOrDefault(BannerType.stringTypeMap, stringValue, BannerType.ALIGNMENT_LEFT)
        }
    }
    //endregion
}
