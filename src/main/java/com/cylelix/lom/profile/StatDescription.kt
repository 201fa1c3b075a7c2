package com.cylelix.lom.profile

/**
 * One statistic of the profile: its value (already formatted), whether it is a percentage, and
 * its title.
 */
data class StatDescription(val value: String, val isPercentage: Boolean, val title: String)
