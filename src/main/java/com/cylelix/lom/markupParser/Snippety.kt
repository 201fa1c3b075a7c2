/*
 * Builds the spans that markups push on TrussJack, with a new span object on each call.
 */
package com.cylelix.lom.markupParser

import android.graphics.Typeface
import android.text.Layout
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import com.cylelix.lom.markupParser.spans.CustomTypefaceSpan

/**
 * Span factory for TrussJack, in the manner of the "snippety" span helpers.
 */
object Snippety {

    /**
     * ALIGN_NORMAL and ALIGN_OPPOSITE follow the text direction, so LEFT aligns to the right, and
     * RIGHT to the left, in right-to-left text.
     */
    enum class Indent(val alignment: Layout.Alignment) {
        LEFT(Layout.Alignment.ALIGN_NORMAL),
        CENTER(Layout.Alignment.ALIGN_CENTER),
        RIGHT(Layout.Alignment.ALIGN_OPPOSITE)
    }

    @JvmStatic
    fun typeface(typeface: Typeface): CustomTypefaceSpan = CustomTypefaceSpan(typeface)

    /** size in pixels */
    @JvmStatic
    fun textSizeAbsolute(size: Int): AbsoluteSizeSpan = AbsoluteSizeSpan(size)

    @JvmStatic
    fun textColor(color: Int): ForegroundColorSpan = ForegroundColorSpan(color)

    @JvmStatic
    fun align(indent: Indent): AlignmentSpan.Standard = AlignmentSpan.Standard(indent.alignment)
}
