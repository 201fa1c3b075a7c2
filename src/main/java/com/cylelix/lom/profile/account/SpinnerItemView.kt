/*
 * Checkable text item with no check mark and centred text, styled with the value text key when
 * checked and the title text key otherwise.
 */
package com.cylelix.lom.profile.account

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatCheckedTextView

import com.cylelix.lom.extensions.style

class SpinnerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatCheckedTextView(context, attrs, defStyleAttr) {

    init {
        style(if(isChecked) "settings.items.value.text" else "settings.items.title.text")
        checkMarkDrawable = null
        gravity = Gravity.CENTER
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // Restyles on each check change so the look follows the state, then re-centres the text.
        style(if(isChecked) "settings.items.value.text" else "settings.items.title.text")
        gravity = Gravity.CENTER
    }
}
