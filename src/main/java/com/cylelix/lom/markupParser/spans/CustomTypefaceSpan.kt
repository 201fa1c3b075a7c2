package com.cylelix.lom.markupParser.spans

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws and measures the text with the given typeface (framework TypefaceSpan takes a Typeface
 * only from API 28).
 */
class CustomTypefaceSpan(val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    /**
     * The typeface is set for measuring as well as drawing, so line widths match the glyphs drawn.
     */
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
