/*
 * Describes the dashboard entries, each with a string code, an integer code, an optional fragment
 * class and a localization key. Codes resolve to constants through two companion maps, with ABOUT
 * as the fallback.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.dashboard.about.AboutFragment
import com.cylelix.lom.dashboard.contact.ContactFragment
import com.cylelix.lom.dashboard.disclaimer.DisclaimerFragment

/**
 * fragmentClass is null for HELP and TOS, so callers reading it must handle null. Only ABOUT,
 * CONTACT and DISCLAIMER name a fragment.
 */
enum class DashboardType(val value: String, val intValue: Int, val fragmentClass: Class<*>?, val localizableKey: String) {
    ABOUT ("about", 0, AboutFragment::class.java, "SettingsViewController.about.caption"),
    CONTACT("contact", 1, ContactFragment::class.java, "SettingsViewController.contact.caption"),
    DISCLAIMER("disclaimer", 2, DisclaimerFragment::class.java, "SettingsViewController.disclaimer.caption"),
    HELP("help", 3, null, "SettingsViewController.help.caption"),
    TOS ("tos", 4, null, "SettingsViewController.cgu.caption");

    companion object {

        private val stringTypeMap = DashboardType.values().associateBy(DashboardType::value)
        private val intTypeMap = DashboardType.values().associateBy(DashboardType::intValue)

        @JvmStatic
        fun fromString(stringValue: String?): DashboardType {
            // Keys are the value strings, so "tos" selects TOS, while "cgu" from its localization
            // key is not a key.
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, ABOUT)
        }

        @JvmStatic
        fun fromInteger(integerValue: Int): DashboardType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, ABOUT)
        }
    }
}
