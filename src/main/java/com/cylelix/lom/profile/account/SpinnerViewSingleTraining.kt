/*
 * Text view styled once at construction with the settings button key and otherwise left as a plain
 * text view.
 */
package com.cylelix.lom.profile.account

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.cylelix.lom.extensions.style

class SpinnerViewSingleTraining @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        style("settings.button")
    }
}
