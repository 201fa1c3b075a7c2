/*
 * Converts a logo placement string to its constant, passing TOP as the default argument.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class VideoIntroductionLogoType(var value: String) {
    TOP("top"), CENTERED("centered"), ANIMATED("animated");

    companion object {
        /**
         * Keyed by value as read at companion initialization; since value is a var, later
         * reassignment leaves this map's keys unchanged.
         */
        private val stringTypeMap = VideoIntroductionLogoType.values().associateBy(VideoIntroductionLogoType::value)

        @JvmStatic
        fun fromString(stringValue: String?): VideoIntroductionLogoType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, VideoIntroductionLogoType.TOP)
        }
    }
}
