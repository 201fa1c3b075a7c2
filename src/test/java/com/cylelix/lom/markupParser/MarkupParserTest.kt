/*
 * Checks the markup parser on strings full of tags, in three tests: the text and spans of a styled
 * run, the leading-margin spans of list items, and the plain text with all markup removed. Both
 * helpers find spans by the first occurrence of a word in the text. The checked word must
 * therefore appear in the text, and the place meant must be its first occurrence.
 */
package com.cylelix.lom.markupParser

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import com.cylelix.lom.markupParser.spans.CustomTypefaceSpan
import com.cylelix.lom.markupParser.spans.TextLeadingMarginSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkupParserTest {

    /**
     * Keeps only the spans that cover the whole first occurrence of the word. Spans that only
     * overlap it, or lie inside it, are dropped, so a span ending before the word is not counted
     * for it.
     */
    private fun <T> Spanned.spansOver(word: String, kind: Class<T>): List<T> {
        val start = toString().indexOf(word)
        val end = start + word.length
        return getSpans(start, end, kind).filter { getSpanStart(it) <= start && getSpanEnd(it) >= end }
    }

    // The style bits of the typeface drawn on top, i.e. of the span set last.
    private fun Spanned.typefaceStyleOver(word: String): Int = spansOver(word, CustomTypefaceSpan::class.java).last().typeface.style

    @Test
    fun tagsBecomeStyledSpans() {
        val text = MarkupParser.spannedString(null,
            "Plain <b>bold</b> <i>slanted</i> <b><i>both</i></b> <color value=\"#FF0000\">red</color> <u>under</u><br/><strike>gone</strike> &amp; Tom & Jerry")

        // The tags disappear and <br/> becomes a newline. "&amp;" becomes "&", and the bare "&" is
        // kept as it is.
        assertEquals("Plain bold slanted both red under\ngone & Tom & Jerry", text.toString())
        assertEquals(Typeface.BOLD, text.typefaceStyleOver("bold"))
        assertEquals(Typeface.ITALIC, text.typefaceStyleOver("slanted"))
        assertEquals(Typeface.BOLD_ITALIC, text.typefaceStyleOver("both"))
        assertEquals(Color.RED, text.spansOver("red", ForegroundColorSpan::class.java).last().foregroundColor)
        // Untagged text is not left without a colour: it carries a black foreground span.
        assertEquals(Color.BLACK, text.spansOver("Plain", ForegroundColorSpan::class.java).last().foregroundColor)
        assertEquals(1, text.spansOver("under", UnderlineSpan::class.java).size)
        assertEquals(1, text.spansOver("gone", StrikethroughSpan::class.java).size)
        // The underline ends with "under" and does not reach the text after it.
        assertTrue(text.spansOver("Jerry", UnderlineSpan::class.java).isEmpty())
    }

    @Test
    fun listItemsGetBulletsAndNumbers() {
        val text = MarkupParser.spannedString(null,
            "Steps<ol><li>first</li><li>second</li></ol><ul><li>one</li><li>two</li></ul>")

        assertEquals("Steps\nfirst\nsecond\none\ntwo", text.toString())
        val items = text.getSpans(0, text.length, TextLeadingMarginSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
            .map { it.marker to text.substring(text.getSpanStart(it), text.getSpanEnd(it)).trim() }
        // Ordered items are numbered from "1." in their order, and unordered items get a bullet.
        // The span text is trimmed so that any line break it includes does not affect the
        // comparison.
        assertEquals(listOf("1." to "first", "2." to "second", "•" to "one", "•" to "two"), items)
    }

    @Test
    fun markupIsStrippedForPlainText() {
        // An unknown tag is dropped like the known ones, and the text inside it is kept.
        assertEquals("Hello world", MarkupParser.textWithoutMarkupsAndSpans("<p><b>Hello</b> <unknown>world</unknown></p>"))
    }
}
