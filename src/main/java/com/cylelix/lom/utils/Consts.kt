/*
 * Holds shared constants in one object for reuse across the app: a folder name, tablet scaling
 * ratios, and timing values for the carousel, animations, splash screen and snackbar.
 */
package com.cylelix.lom.utils

object Consts {

    const val DATABASE_FOLDER = "database"
    const val FEATURED_CAROUSEL_DURATION = 5000L

    const val TABLET_SIZE_RATIO = 2f
    const val TABLET_TEXT_RATIO = 1.2f

    const val SLIDE_ANIMATION_DURATION = 350L
    const val FLIP_ANIMATION_DURATION = 700L
    val FADE_ANIMATION_DURATION = 400L
    val POPUP_ANIMATION_DURATION = 300L
    val TRANSITION_TIME_DURATION = 1000L
    val ANIMATION_DURATION = 500L
    val RESIZE_ANIMATION_DURATION = 400L
    val SPLASHSCREEN_TIME_DURATION = 1500L
    val SNACKBAR_DURATION = 7000L
}
