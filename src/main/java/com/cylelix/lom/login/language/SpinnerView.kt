/*
 * Provides a text view styled from the login language style key, with its text aligned vertically
 * centered and to the end edge.
 */
package com.cylelix.lom.login.language

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.configuration.StyleManager

class SpinnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        style("login.language.text", StyleManager.sharedInstance())
    }

}
