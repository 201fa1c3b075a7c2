/*
 * Maps the build's BuildConfig.BUILD_TYPE string to one of four build types, each carrying a
 * filename tag.
 */
package com.cylelix.lom

enum class BuildType(private val type: String, val filename: String) {

    DEBUG("debug", "DEV"),
    POPULATE("populate", "DEV"),
    ADHOC("adhoc", "ADHOC"),
    PRODUCTION("release", "PROD");

    companion object {
        @JvmStatic
        fun currentBuildType(): BuildType {
            // Unmatched build type strings fall back to PRODUCTION.
            return BuildType.values().firstOrNull { BuildConfig.BUILD_TYPE == it.type } ?: PRODUCTION
        }
    }
}
