package com.cylelix.lom.markupParser.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Indents a list item and draws its marker ("1.", "•") in front of its first line.
 *
 * The item is moved right by leadIn for each nesting level (indentation 0 is a top level item)
 * plus one; the marker is drawn there, and the text starts gap pixels after the marker.
 */
class TextLeadingMarginSpan(
    private val leadIn: Int,
    private val gap: Int,
    private val indentation: Int,
    val marker: String,
    private val typeface: Typeface?,
    private val textSize: Int,
    private val textColor: Int
) : LeadingMarginSpan {

    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        // When no typeface or size is given, the Paint keeps its own defaults.
        if (typeface != null) it.typeface = typeface
        if (textSize > 0) it.textSize = textSize.toFloat()
        it.color = textColor
    }

    /**
     * For example, leadIn 20 at indentation 1 puts the marker 40 px in.
     */
    private val markerStart: Int
        get() = leadIn * (indentation + 1)

    /**
     * Rounded up to whole pixels so the text never starts inside the marker.
     */
    private val markerWidth: Int
        get() = Math.ceil(markerPaint.measureText(marker).toDouble()).toInt()

    /**
     * Every line gets the same margin, so wrapped lines line up with the first. For example, 40 +
     * 12 + 8 = 60 px.
     */
    override fun getLeadingMargin(first: Boolean): Int = markerStart + markerWidth + gap

    override fun drawLeadingMargin(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?) {
        // Only the first line of the item gets the marker, not the first line of every paragraph
        // inside it.
        if (!first || (text is Spanned && text.getSpanStart(this) != start)) return
        // In right-to-left text x is the right edge, so the marker is placed markerStart to the
        // left of it, ending there.
        val markerX = if (dir > 0) x + markerStart else x - markerStart - markerWidth
        canvas.drawText(marker, markerX.toFloat(), baseline.toFloat(), markerPaint)
    }
}
