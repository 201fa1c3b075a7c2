/*
 * Tints a SwitchCompat with the colour StyleManager holds for a style key, using the shared
 * instance by default.
 */
package com.cylelix.lom.extensions

import androidx.appcompat.widget.SwitchCompat
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

fun SwitchCompat.style(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()) {
    DrawableUtils.tintSwitchCompat(this, styleManager.colorForKey(styleKey))
}
