/*
 * Text view for a spinner's current value, styled with the settings value text key and aligned
 * right and vertically centred.
 */
package com.cylelix.lom.profile.account

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.cylelix.lom.extensions.style

class SpinnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = (Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        style("settings.items.value.text")
    }
}
