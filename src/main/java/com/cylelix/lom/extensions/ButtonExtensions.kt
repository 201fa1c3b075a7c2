package com.cylelix.lom.extensions

import android.widget.Button
import com.cylelix.lom.utils.configuration.StyleManager
import com.google.android.material.button.MaterialButton

/**
 * Styles a button with the style key. A null text keeps the caption the button already has; some
 * screens name the caption title, cancel or buttonText. A MaterialButton gets the material
 * styling; other buttons (a Chip, for one) the plain button styling.
 */
fun Button.styleMaterial(style: String, styleManager: StyleManager = StyleManager.sharedInstance(), text: String? = null,
                         title: String? = null, cancel: String? = null, buttonText: String? = null) {
    // The first non-null wins: text "A" with title "B" gives "A". When all four are null, the
    // current caption stays.
    val caption = text ?: title ?: cancel ?: buttonText
    if (this is MaterialButton) {
        // The caption goes through even when null. Other buttons only get a text when there is
        // one.
        styleManager.configureMaterialButton(this, caption, style)
    } else {
        if (caption != null) this.text = caption
        styleManager.configureButton(this, style)
    }
}

/**
 * Sets the button's text, when given, and styles it with the style key.
 */
fun Button.style(styleKey: String, styleManager: StyleManager?, text: String?) {
    if (text != null) this.text = text
    (styleManager ?: StyleManager.sharedInstance()).configureButton(this, styleKey)
}
