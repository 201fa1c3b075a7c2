package com.cylelix.lom.views

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * The callback of a frame animation shown in a view: it keeps the view redrawing and scheduling the
 * frames, and calls [onAnimationComplete] once the last frame has been shown for its duration.
 */
abstract class AnimationDrawableCallback(private val animationDrawable: AnimationDrawable, private val view: View) : Drawable.Callback {

    private val lastFrame: Drawable? =
            if (animationDrawable.numberOfFrames > 0) animationDrawable.getFrame(animationDrawable.numberOfFrames - 1) else null
    private var completed = false

    abstract fun onAnimationComplete()

    override fun invalidateDrawable(who: Drawable) {
        view.invalidate()
        if (!completed && lastFrame != null && animationDrawable.current === lastFrame) {
            completed = true
            view.postDelayed({ onAnimationComplete() },
                    animationDrawable.getDuration(animationDrawable.numberOfFrames - 1).toLong())
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        view.scheduleDrawable(who, what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        view.unscheduleDrawable(who, what)
    }
}
