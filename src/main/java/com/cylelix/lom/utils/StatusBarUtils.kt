package com.cylelix.lom.utils

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

object StatusBarUtils {

    /** Background luminance above which the status bar icons are drawn dark. */
    private const val LIGHT_BACKGROUND_LUMINANCE = 0.5

    /**
     * Colours the status bar, with dark icons over a light colour so that they stay readable.
     */
    fun colorStatusBar(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        window.statusBarColor = color
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. Below it, only the colour is
        // set and the icons keep their default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val lightBackground = ColorUtils.calculateLuminance(color) > LIGHT_BACKGROUND_LUMINANCE
            decorView.systemUiVisibility = if (lightBackground) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // Only the light-status-bar flag is cleared, so the other system UI flags set on
                // the decor view are kept.
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
