/*
 * A MaterialRippleLayout that applies one fixed set of ripple settings in its init block, so every
 * instance and subclass starts with the same ripple.
 */
package com.cylelix.lom.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

open class BaseRippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : MaterialRippleLayout(context, attrs, defStyle) {

    init {
        setRippleColor(Color.parseColor("#cecece"))
        setRippleAlpha(30)
        setRippleDelayClick(true)
        setRippleOverlay(true)
        setRippleHover(true)
    }

}
