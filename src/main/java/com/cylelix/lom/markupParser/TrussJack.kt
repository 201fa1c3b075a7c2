package com.cylelix.lom.markupParser

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.cylelix.lom.markupParser.spans.CustomTypefaceSpan
import java.util.ArrayDeque

/**
 * A span builder in the manner of Jake Wharton's "Truss": text is appended, and a span pushed
 * before some text is closed by popSpan() at the end of that text. It also tells the typeface, size
 * and colour in force at the current position (the innermost open ones), so nested markups can
 * build on them.
 *
 * Spans are set on the text in the order they were pushed, not closed, so an inner span is
 * applied after (on top of) the spans around it.
 */
class TrussJack {

    private class Span(val start: Int, val span: Any) {
        /**
         * The end stays -1 while the span is open. build() pops every open span first, so no span
         * is ever set with -1.
         */
        var end = -1
    }

    private val builder = SpannableStringBuilder()
    /**
     * ArrayDeque push and poll both work at the head, so iteration starts with the innermost open
     * span. The current* getters rely on that order.
     */
    private val openSpans = ArrayDeque<Span>()
    private val allSpans = ArrayList<Span>()

    fun append(text: String): TrussJack {
        builder.append(text)
        return this
    }

    fun append(text: CharSequence): TrussJack {
        builder.append(text)
        return this
    }

    /**
     * Starts a new line unless the text is empty or already ends with one.
     */
    fun appendNewLine(): TrussJack {
        // The last character is read only when the text is not empty.
        if (builder.isNotEmpty() && builder[builder.length - 1] != '\n') {
            builder.append('\n')
        }
        return this
    }

    fun pushSpan(span: Any): TrussJack {
        val pushed = Span(builder.length, span)
        openSpans.push(pushed)
        allSpans.add(pushed)
        return this
    }

    /**
     * Closes the most recently pushed span that is still open at the current end of the text.
     */
    fun popSpan(): TrussJack {
        // Popping with nothing open does nothing.
        openSpans.poll()?.end = builder.length
        return this
    }

    /**
     * The text built so far. Spans still open or not yet applied are not on it until build().
     */
    fun builder(): SpannableStringBuilder = builder

    /**
     * Closes every open span and sets all spans on the text.
     */
    fun build(): CharSequence {
        while (openSpans.isNotEmpty()) {
            popSpan()
        }
        for (span in allSpans) {
            // INCLUSIVE_EXCLUSIVE: text inserted later at a span's start joins the span, but text
            // inserted at its end does not.
            builder.setSpan(span.span, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // The list is cleared so a second build() does not set the same spans again. The same
        // builder is returned each time.
        allSpans.clear()
        return builder
    }

    val currentTypeface: Typeface?
        get() = openSpans.firstNotNullOfOrNull { (it.span as? CustomTypefaceSpan)?.typeface }

    /** In pixels; 0 when no size is set. */
    val currentTextSize: Int
        get() = openSpans.firstNotNullOfOrNull { (it.span as? AbsoluteSizeSpan)?.size } ?: 0

    /** 0 (transparent) when no colour is set. */
    val currentTextColor: Int
        get() = openSpans.firstNotNullOfOrNull { (it.span as? ForegroundColorSpan)?.foregroundColor } ?: 0
}
