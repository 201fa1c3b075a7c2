/*
 * Gives a ProgressBar color setters that work on every SDK level. From API 21 each color goes to
 * the platform tint-list setters. Below that, applyTint puts a SRC_IN color filter on the matching
 * layer of a LayerDrawable progress drawable and records the color in tints for getProgressColor.
 * The two-argument constructor may first wrap the context in a theme read from the attributes.
 */
package com.cylelix.lom.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.appcompat.view.ContextThemeWrapper
import com.cylelix.lom.R
import java.util.HashMap

class AppCompatProgressBar : ProgressBar {
    /**
     * Maps a layer id to the last color applied below API 21, with entries only for ids passed to
     * applyTint.
     */
    private val tints = HashMap<Int, Int>()

    constructor(context: Context) : super(context, null) {}

    constructor(context: Context, attrs: AttributeSet? = null) : this(themifyContext(context, attrs), attrs, (android.R.attr.progressBarStyle)) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    fun setProgressBackgroundColor(color: Int) {
        if (isPostLollipop)
            super.setProgressBackgroundTintList(ColorStateList.valueOf(color))
        else
            applyTint(android.R.id.background, color)
    }

    fun setProgressColor(color: Int) {
        if (isPostLollipop)
            super.setProgressTintList(ColorStateList.valueOf(color))
        else
            applyTint(android.R.id.progress, color)
    }

    fun setSecondaryProgressColor(color: Int) {
        if (isPostLollipop)
            super.setSecondaryProgressTintList(ColorStateList.valueOf(color))
        else
            applyTint(android.R.id.secondaryProgress, color)
    }

    /**
     * Stores the color before looking up the layer, so getProgressColor still reports it when no
     * layer matches.
     */
    private fun applyTint(layerId: Int, color: Int) {
        tints.put(layerId, color)
        val tintTarget = getTintTarget(layerId)
        if (tintTarget != null) {
            tintTarget.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            if (tintTarget.isStateful)
                tintTarget.state = drawableState
        }
    }

    /**
     * Null when no progress drawable is set, when it is not a LayerDrawable, or when it has no
     * layer with this id.
     */
    private fun getTintTarget(layerId: Int): Drawable? {
        val progressDrawable = progressDrawable
        return if (progressDrawable != null && progressDrawable is LayerDrawable) progressDrawable.findDrawableByLayerId(layerId) else null
    }

    /**
     * On API 21 and up, null when no progress tint list is set; below that, null until
     * setProgressColor has run.
     */
    fun getProgressColor(): Int? {
        if (isPostLollipop)
            return progressTintList?.defaultColor
        return tints[android.R.id.progress]
    }

    companion object {

        private val isPostLollipop = Build.VERSION.SDK_INT >= 21

        /**
         * Below API 21, wraps the context when the attributes give a non-zero theme id at index 0
         * that the context does not already use.
         */
        private fun themifyContext(context: Context, attrs: AttributeSet?): Context {
            if (!isPostLollipop) {
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
                val theme = typedArray.getResourceId(0, 0)
                typedArray.recycle()
                if (theme != 0) {
                    if (context !is ContextThemeWrapper || context.themeResId != theme) {
                        return ContextThemeWrapper(context, theme)
                    }
                }
            }
            return context
        }
    }
}
