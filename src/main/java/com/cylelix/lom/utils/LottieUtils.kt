package com.cylelix.lom.utils

import androidx.annotation.ColorInt
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * Lottie animation helpers.
 */
object LottieUtils {

    /**
     * Shows the animation of a raw resource in one colour and plays it, once or in a loop.
     */
    @JvmOverloads
    fun setLottieAnimationWithColor(animationView: LottieAnimationView, @RawRes animationID: Int, @ColorInt color: Int, repeat: Boolean = false) {
        animationView.setAnimation(animationID)
        DrawableUtils.tintLottie(animationView, color)
        // repeatCount counts plays after the first one: 0 plays once, INFINITE loops until
        // stopped.
        animationView.repeatCount = if (repeat) LottieDrawable.INFINITE else 0
        animationView.playAnimation()
    }
}
