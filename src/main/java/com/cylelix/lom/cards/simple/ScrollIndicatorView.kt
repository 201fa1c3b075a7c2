/*
 * Bounces an image view up and down as a scroll hint. configure picks the drawable, and
 * startAnimation shows the view and runs one endless animator. stopAnimation, also called when the
 * view leaves the window, cancels it and puts the view back at rest. The animator field is the
 * only shared state and stays null until an animation is started.
 */
package com.cylelix.lom.cards.simple

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.visible

/**
 * The "more below" hint of a scrolling content: an arrow bouncing up and down while animated.
 */
class ScrollIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null

    /**
     * The arrow is the application's own picture when it ships one, else the default arrow.
     */
    fun configure(assetsManager: AssetsManager) {
        setImageDrawable(assetsManager.imageForFile(INDICATOR_IMAGE) ?: ContextCompat.getDrawable(context, R.drawable.ic_scroll_indicator))
    }

    fun startAnimation() {
        visible()
        // A second call while bouncing keeps the running animator, so repeated calls never stack
        // animators.
        if (animator?.isRunning == true) {
            return
        }
        // BOUNCE_DP is in dp: at density 2.0 the arrow moves 16 px down and back, each leg lasting
        // 600 ms.
        val amplitude = resources.displayMetrics.density * BOUNCE_DP
        animator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, 0f, amplitude).apply {
            duration = BOUNCE_DURATION
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        // Cancelling leaves the view at its last animated offset, so the offset is reset by hand.
        translationY = 0f
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val INDICATOR_IMAGE = "ui/buttons/scroll_indicator.png"
        private const val BOUNCE_DP = 8f
        private const val BOUNCE_DURATION = 600L
    }
}
