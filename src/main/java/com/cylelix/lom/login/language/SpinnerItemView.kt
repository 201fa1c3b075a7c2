/*
 * Provides a centered checked text item whose StyleManager style follows its checked state: the
 * checked style key when checked and the title style key otherwise. Styling is applied at
 * construction and again on every check change.
 */
package com.cylelix.lom.login.language

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatCheckedTextView

import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.configuration.StyleManager

class SpinnerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatCheckedTextView(context, attrs, defStyleAttr) {

    init {
        val styleKey = if (isChecked) "settings.items.value.text" else "settings.items.title.text"
        style(styleKey, StyleManager.sharedInstance())
        // Removing the check mark leaves the text style as the only sign of the checked state.
        checkMarkDrawable = null
        gravity = Gravity.CENTER
    }

    /**
     * The init block only styles the initial state, so each change restyles, and gravity is
     * re-applied after the restyle.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        val styleKey = if (isChecked) "settings.items.value.text" else "settings.items.title.text"
        style(styleKey, StyleManager.sharedInstance())
        gravity = Gravity.CENTER
    }
}
