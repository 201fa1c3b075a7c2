/*
 * Shows a number that counts down once a second and then a final text, with each value briefly
 * growing and fading out. The caller calls configure first to set the start number, the final
 * text, the text style and the listener, and then calls startCountdown. A single runnable, posted
 * on this view's message queue, reads and lowers currentNumber on each run. It reports ticks and
 * the end through the listener. stopCountdown, which also runs on detach, removes any pending run.
 */
package com.cylelix.lom.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cylelix.lom.utils.configuration.StyleManager

class CountdownView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = android.R.attr.textViewStyle
                                              ) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Receives a tick for every value from startNumber down to 0, and then one end call.
     */
    interface CountdownListener {
        fun onCountdownTick(value: Int)
        fun onCountdownOver()
    }

    companion object {
        /**
         * The time between steps, which is also the length of each grow-and-fade animation.
         */
        val COUNTDOWN_DELAY = 1000L

        const val START_SCALE = 1.0f
        const val END_SCALE = 2.0f

        const val START_ALPHA = 1.0f
        const val END_ALPHA = 0.0f
    }

    private var startNumber = 0
    private var currentNumber = 0
    private var goText: String = ""
    private var listener: CountdownListener? = null

    /**
     * A null or empty configurationSizeKey falls back to the overload without a size key. Calling
     * this does not start the countdown.
     */
    @JvmOverloads
    fun configure(styleManager: StyleManager,
                  configurationKey: String,
                  configurationSizeKey: String? = null,
                  startNumber: Int,
                  goText: String,
                  listener: CountdownListener?) {
        this.listener = listener
        this.startNumber = startNumber
        this.goText = goText
        if (TextUtils.isEmpty(configurationSizeKey)) {
            styleManager.configureTextView(this, configurationKey)
        } else {
            styleManager.configureTextView(this, configurationKey, configurationSizeKey)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops further posts to the view's queue once it has left the window.
        stopCountdown()
    }

    fun startCountdown() {
        // Clears any pending run first, so a restart never leaves two loops lowering currentNumber
        // together.
        stopCountdown()
        currentNumber = startNumber
        post(updateTimerRunnable)
    }

    fun stopCountdown() {
        removeCallbacks(updateTimerRunnable)
    }

    // Shows the current number (or the go text once it reaches zero), then reschedules itself until the count passes below zero
    private val updateTimerRunnable: Runnable = object : Runnable {
        // With startNumber 2, the runs show "2" and tick(2), then "1" and tick(1), then goText and
        // tick(0). A final run at -1 shows goText again and calls onCountdownOver. A start of 0
        // gives one tick and then the end.
        override fun run() {
            prepareCountDownLabelWithCaption(if (currentNumber > 0) "$currentNumber" else goText)
            if (currentNumber >= 0) {
                listener?.onCountdownTick(currentNumber)
                currentNumber--
                postDelayed(this, COUNTDOWN_DELAY)
            } else {
                listener?.onCountdownOver()
            }
        }
    }


    /**
     * Sets the caption, asks for a snap back to normal size and full opacity, then scales to 2x
     * while fading to transparent over COUNTDOWN_DELAY.
     */
    private fun prepareCountDownLabelWithCaption(caption: String) {
        text = caption
        animate().scaleX(START_SCALE).scaleY(START_SCALE).alpha(START_ALPHA).setDuration(0).start()
        animate().scaleX(END_SCALE).scaleY(END_SCALE).alpha(END_ALPHA).setDuration(COUNTDOWN_DELAY).start()
    }
}
