package com.cylelix.lom.views.drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * An image placeholder: the background colour over the whole bounds and, in the middle, the picto
 * at its own size in the picto colour (none for a picto of -1).
 */
class PlaceholderDrawable : Drawable() {

    /**
     * Stays 0 until configure is called, so the first draws fill the bounds with a fully
     * transparent colour.
     */
    @ColorInt private var backgroundColor = 0
    private var picto: Drawable? = null

    fun configure(context: Context, @DrawableRes pictoRes: Int, @ColorInt pictoColor: Int, @ColorInt backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        // A picto of -1 means none. mutate() gives this placeholder its own drawable state, so the
        // tint does not reach other users of the same resource.
        picto = if (pictoRes == -1) null else ContextCompat.getDrawable(context, pictoRes)?.mutate()?.apply { setTint(pictoColor) }
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // The clip keeps the background colour inside the bounds, since drawColor would otherwise
        // fill the canvas's whole clip.
        canvas.save()
        canvas.clipRect(bounds)
        canvas.drawColor(backgroundColor)
        canvas.restore()
        picto?.let {
            // A side without an intrinsic size (-1) takes the bounds' size. Example: a 24 px wide
            // picto in bounds from 0 to 100 gets left 50 - 12 = 38.
            val width = it.intrinsicWidth.takeIf { w -> w > 0 } ?: bounds.width()
            val height = it.intrinsicHeight.takeIf { h -> h > 0 } ?: bounds.height()
            val left = bounds.centerX() - width / 2
            val top = bounds.centerY() - height / 2
            it.setBounds(left, top, left + width, top + height)
            it.draw(canvas)
        }
    }

    /**
     * Alpha and colour filter reach only the picto. The background colour is always drawn as
     * configured.
     */
    override fun setAlpha(alpha: Int) {
        picto?.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        picto?.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
