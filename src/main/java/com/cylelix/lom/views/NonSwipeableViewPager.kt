/*
 * A ViewPager whose touch paging can be turned off with allowSwipe. While it is off, both touch
 * overrides return false.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var allowSwipe = true

    /**
     * Returning false here lets children keep receiving touches instead of the pager taking over a
     * horizontal drag.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
            when (allowSwipe) {
                true -> super.onInterceptTouchEvent(event)
                else -> false
            }

    override fun onTouchEvent(event: MotionEvent): Boolean =
            when (allowSwipe) {
                // Declining events while locked means a drag never turns the page. Only touch
                // input is affected.
                true -> super.onTouchEvent(event)
                else -> false
            }

    fun allowSwipe(allowSwipe: Boolean) {
        this.allowSwipe = allowSwipe
    }
}
