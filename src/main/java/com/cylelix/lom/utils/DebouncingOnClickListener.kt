/*
 * Runs doClick for the first click, then ignores further clicks until a runnable posted on the
 * view re-enables them after the delay.
 */
package com.cylelix.lom.utils

import android.view.View

abstract class DebouncingOnClickListener(val delay: Long = DEFAULT_DELAY) : View.OnClickListener {

    companion object {
        var DEFAULT_DELAY = 500L
        /**
         * This flag is shared by all instances, so one click blocks every debounced listener.
         */
        var enabled = true
        private val ENABLE_AGAIN = Runnable { enabled = true }
    }

    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            v.postDelayed(ENABLE_AGAIN, delay)
            doClick(v)
        }
    }

    abstract fun doClick(v: View)

}
