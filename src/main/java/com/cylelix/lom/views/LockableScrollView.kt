/*
 * A ScrollView whose scrolling can be switched off with setScrollingEnabled. Both touch overrides
 * check the flag it sets.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class LockableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {

    private var isScrollable = true

    fun setScrollingEnabled(enabled: Boolean) {
        isScrollable = enabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A down event is ignored while scrolling is locked, so no drag can start
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> isScrollable && super.onTouchEvent(ev)
            else -> super.onTouchEvent(ev)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While scrolling is locked, events are never intercepted, so child views still receive
        // every touch.
        return isScrollable && super.onInterceptTouchEvent(ev)
    }

}
