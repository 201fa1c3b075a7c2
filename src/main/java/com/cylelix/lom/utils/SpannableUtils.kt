/*
 * Removes leading and trailing newline characters from styled text while keeping its spans, and
 * applies a single foreground colour to a whole string.
 */
package com.cylelix.lom.utils

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

object SpannableUtils {
    @JvmStatic
    fun trimSpannable(spannable: SpannableStringBuilder): SpannableStringBuilder {
        var text = spannable.toString()
        var i = 0

        // Counts the leading newlines on a plain-text copy, so no spans are touched while
        // counting.
        while (text.isNotEmpty() && text.startsWith("\n")) {
            text = text.substring(1)
            ++i
        }

        var k = 0

        // Counts trailing newlines on what remains. Text made only of newlines is emptied by the
        // first loop, so k stays 0.
        while (text.isNotEmpty() && text.endsWith("\n")) {
            text = text.substring(0, text.length - 1)
            ++k
        }

        // Edits and returns the same builder. The second delete uses the length after the first
        // one. For example, "\n\nab\n" gives i=2 and k=1, leaving "ab".
        return spannable.delete(0, i).delete(spannable.length - k, spannable.length)
    }

    @JvmStatic
    fun trimSpannable(spannable: SpannableString): SpannableString {
        // Works on a builder copy because SpannableString cannot delete text, and the input is
        // left unchanged.
        val copy = SpannableStringBuilder.valueOf(spannable)
        return SpannableString.valueOf(trimSpannable(copy))
    }

    @JvmStatic
    fun addColorSpan(spannable: SpannableString, color: Int) {
        // Flags of 0 leave the span's behaviour at text inserted at its edges to the platform
        // default.
        spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, 0)
    }

}
