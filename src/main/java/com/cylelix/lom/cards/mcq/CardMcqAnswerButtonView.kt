/*
 * A radio button that shows a tinted pictogram above its text instead of the standard check
 * circle, which the constructor removes.
 */
package com.cylelix.lom.cards.mcq

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.cylelix.lom.R
import com.cylelix.lom.utils.DrawableUtils

class CardMcqAnswerButtonView : AppCompatRadioButton {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        this.buttonDrawable = null
    }

    fun configure(@DrawableRes selectorID: Int, @ColorInt color: Int) {
        resources.getDimensionPixelSize(R.dimen.mcq_answer_card_button_size).let {
            ContextCompat.getDrawable(context, selectorID).apply {
                DrawableUtils.tintDrawable(this, color)
                // setCompoundDrawables draws with the drawable's current bounds, so it gets a
                // square whose side is mcq_answer_card_button_size.
                this?.setBounds(0, 0, it, it)
            }.let {
                this@CardMcqAnswerButtonView.setCompoundDrawables(null, it, null, null)
            }
        }
    }

}
