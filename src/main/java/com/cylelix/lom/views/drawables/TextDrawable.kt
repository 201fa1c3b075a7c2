package com.cylelix.lom.views.drawables

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import androidx.annotation.ColorInt
import java.util.Locale

/**
 * A filled circle with a text centred on it, e.g. the initials of a learner without an avatar.
 * Made through [builder]: `builder().beginConfig()…endConfig().buildRound(text, color)`.
 */
class TextDrawable private constructor(private val text: String, @ColorInt color: Int, @ColorInt textColor: Int, bold: Boolean) :
        ShapeDrawable(OvalShape()) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = textColor
        typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        textAlign = Paint.Align.CENTER
    }

    init {
        // The inherited paint fills the oval, and textPaint draws only the text.
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val bounds = bounds
        // Text size follows the smaller side: bounds of 50 x 40 give 40 * 0.4 = 16 px text.
        textPaint.textSize = Math.min(bounds.width(), bounds.height()) * TEXT_SIZE_RATIO
        val x = bounds.exactCenterX()
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the glyphs sit centred on the vertical centre.
        val y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, x, y, textPaint)
    }

    class Builder internal constructor() {
        @ColorInt private var textColor = Color.WHITE
        private var bold = false
        private var toUpperCase = false

        /**
         * beginConfig and endConfig change nothing. They only frame the chained options.
         */
        fun beginConfig(): Builder = this

        fun textColor(@ColorInt textColor: Int): Builder = apply { this.textColor = textColor }

        fun bold(): Builder = apply { bold = true }

        fun toUpperCase(): Builder = apply { toUpperCase = true }

        fun endConfig(): Builder = this

        /**
         * Upper-casing uses the device locale, so letters follow that locale's case rules.
         */
        fun buildRound(text: String, @ColorInt color: Int): TextDrawable =
                TextDrawable(if (toUpperCase) text.uppercase(Locale.getDefault()) else text, color, textColor, bold)
    }

    companion object {
        private const val TEXT_SIZE_RATIO = 0.4f

        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
