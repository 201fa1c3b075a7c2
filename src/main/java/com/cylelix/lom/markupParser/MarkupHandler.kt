/*
 * Turns SAX parse events for markup text into a styled SpannableString. One of the initialize
 * methods must run first, because it creates the TrussJack builder and pushes the base typeface,
 * size, colour and optional alignment spans. The SAX callbacks then append character data and
 * route each tag either to the list handling or to a BaseMarkup looked up by lowercase tag name.
 * The list handling keeps a stack of open ol/ul lists and places TextLeadingMarginSpan bullets or
 * numbers. After parsing, spannedString wraps the builder's result, and the tag-to-markup map in
 * the companion object is shared by every handler instance.
 */
package com.cylelix.lom.markupParser

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.markupParser.markups.AlignmentCenterMarkup
import com.cylelix.lom.markupParser.markups.AlignmentLeftMarkup
import com.cylelix.lom.markupParser.markups.AlignmentRightMarkup
import com.cylelix.lom.markupParser.markups.BaseMarkup
import com.cylelix.lom.markupParser.markups.BoldMarkup
import com.cylelix.lom.markupParser.markups.ColorMarkup
import com.cylelix.lom.markupParser.markups.ItalicMarkup
import com.cylelix.lom.markupParser.markups.LineBreakMarkup
import com.cylelix.lom.markupParser.markups.MentionMarkup
import com.cylelix.lom.markupParser.markups.ParagraphMarkup
import com.cylelix.lom.markupParser.markups.StrikeThroughMarkup
import com.cylelix.lom.markupParser.markups.UnderlineMarkup
import com.cylelix.lom.markupParser.spans.TextLeadingMarginSpan
import com.cylelix.lom.utils.configuration.StyleManager
import java.util.Locale
import java.util.Stack
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class MarkupHandler  : DefaultHandler() {

    // States
    private lateinit var truss: TrussJack
    /**
     * Open lists, innermost on top; its size also gives the nesting depth of a list item, and an
     * li with no enclosing ol or ul makes peek throw EmptyStackException.
     */
    private val lists = Stack<ListTag>()

    // Pixel Conversions
    private var listLeadInPixels = 0
    /**
     * Both are set by initializeWithValues and read by the list classes when they close an item;
     * the lead-in is a fixed 20 dp, while the gap follows the text size.
     */
    private var listGapInPixels = 0

    companion object {
        private const val HTML = "html"
        private const val ORDERED_LIST = "ol"
        private const val UNORDERED_LIST = "ul"
        private const val LIST_ITEM = "li"
        /**
         * Keys are lowercase tag names, and several names share a markup class: b, bold, em,
         * strong and mark all map to BoldMarkup. Tags with no entry are ignored, though their text
         * is still appended.
         */
        private val markups: MutableMap<String, BaseMarkup> = mutableMapOf()

        init {
            markups["b"] = BoldMarkup()
            markups["bold"] = BoldMarkup()
            markups["em"] = BoldMarkup()
            markups["strong"] = BoldMarkup()
            markups["mark"] = BoldMarkup()
            markups["i"] = ItalicMarkup()
            markups["color"] = ColorMarkup()
            markups["left"] = AlignmentLeftMarkup()
            markups["center"] = AlignmentCenterMarkup()
            markups["right"] = AlignmentRightMarkup()
            markups["br"] = LineBreakMarkup()
            markups["strike"] = StrikeThroughMarkup()
            markups["u"] = UnderlineMarkup()
            markups["p"] = ParagraphMarkup()
            markups["mention"] = MentionMarkup()
        }
    }

    /**
     * Resolves colour, size, typeface and alignment from the style key, then hands them to
     * initializeWithValues. With a null or empty key the text is black, uses the "body" size and
     * the "sequence.cards.body.text" typeface, and no alignment span is pushed.
     */
    fun initializeWithStyleKey(styleKey: String?, styleManager: StyleManager, overriddenTextSizeKey: String?) {
        var color: Int
        var fontSize: Int
        var typeface: Typeface
        var indent: Snippety.Indent? = null

        if(TextUtils.isEmpty(styleKey)){
            color = Color.BLACK
            fontSize = styleManager.applicationUIFontSizeForKey("body")
            typeface = styleManager.typefaceForKey("sequence.cards.body.text")
        } else {
            color = styleManager.colorForKey(styleKey!!)
            fontSize = styleManager.fontSizeForKey(styleKey).toInt()
            typeface = styleManager.typefaceForKey(styleKey)
            indent = convertAlignment(styleManager.alignmentForKey(styleKey))
        }

        // A style that resolves to size 0 falls back to the "body" size.
        if(fontSize == 0){
            fontSize = styleManager.applicationUIFontSizeForKey("body")
        }
        // When an override key is given, its size replaces the style size entirely, including the
        // fallback above.
        var fontSizeOverride = if (overriddenTextSizeKey != null) styleManager.applicationUIFontSizeForKey(overriddenTextSizeKey) else fontSize

        initializeWithValues(typeface, color, fontSizeOverride, indent)
    }


    /**
     * Writes into the shared companion map, so these entries also stay in place for every later
     * handler.
     */
    fun addCustomMarkups(customMarkups: Map<String, BaseMarkup>) {
        markups.putAll(customMarkups)
        // Set again after putAll so that a custom entry under "mention" cannot replace
        // MentionMarkup.
        markups["mention"] = MentionMarkup()
    }

    /**
     * Any alignment value other than the three listed maps to LEFT.
     */
    private fun convertAlignment(alignment: Layout.Alignment): Snippety.Indent {
        return when(alignment) {
            Layout.Alignment.ALIGN_NORMAL -> Snippety.Indent.LEFT
            Layout.Alignment.ALIGN_CENTER -> Snippety.Indent.CENTER
            Layout.Alignment.ALIGN_OPPOSITE -> Snippety.Indent.RIGHT
            else -> Snippety.Indent.LEFT
        }
    }

    /**
     * Replaces the builder, so any text from an earlier parse with this handler is dropped.
     */
    fun initializeWithValues(typeface: Typeface, textColor: Int, textSize: Int, alignment: Snippety.Indent?) {
        truss = TrussJack()

        val textSizePixels = UIUtils.spToPx(LOMCoreApplication.get(), textSize.toFloat())

        truss.pushSpan(Snippety.typeface(typeface))
        truss.pushSpan(Snippety.textSizeAbsolute(textSizePixels))
        truss.pushSpan(Snippety.textColor(textColor))

        if (alignment != null) {
            truss.pushSpan(Snippety.align(alignment))
        }

        this.listLeadInPixels = dpToPx(LOMCoreApplication.get(), 20)
        // Half the text size in pixels is passed through dpToPx as a dp value; for textSizePixels
        // 30, that converts 15 dp.
        this.listGapInPixels = dpToPx(LOMCoreApplication.get(), (0.5 * textSizePixels).toInt())

    }


    /**
     * Builds from the builder's current state, so after a parse that threw part-way it holds the
     * text processed up to the failure.
     */
    val spannedString: SpannableString
        get() {
            return SpannableString(truss.build())
        }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        handleStartTag(localName, attributes)
    }

    /**
     * SAX may deliver one run of text in several calls; each piece is appended in order.
     */
    override fun characters(ch: CharArray, start: Int, length: Int) {
        truss.append(String(ch, start, length))
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        handleEndTag(localName)
    }

    /**
     * Matches lowercase names, so "LI" or "B" behave like "li" or "b". Uses the local name, which
     * the namespace-aware parser in MarkupParser fills in.
     */
    private fun handleStartTag(tag: String, attributes: Attributes) {

        when (tag.lowercase(Locale.getDefault())) {
            ORDERED_LIST -> {
                lists.push(OrderedList())
                return
            }
            UNORDERED_LIST -> {
                lists.push(UnorderedList())
                return
            }
            LIST_ITEM -> {
                // The builder is cast to Editable because the list items set and remove mark spans
                // on it directly.
                lists.peek().openItem(truss.builder() as Editable)
                return
            }
        }

        markups[tag.lowercase(Locale.getDefault())]?.openingMarkupFound(truss, tag, attributes)
    }

    private fun handleEndTag(tag: String) {
        when (tag.lowercase(Locale.getDefault())) {
            ORDERED_LIST -> {
                lists.pop()
                return
            }
            UNORDERED_LIST -> {
                lists.pop()
                return
            }
            LIST_ITEM -> {
                // Depth is the stack size minus one: an item in a top-level list gets 0, and one
                // in a list nested inside it gets 1.
                lists.peek().closeItem(truss.builder() as Editable, lists.size - 1)
                return
            }
        }

        markups[tag.lowercase(Locale.getDefault())]?.closingMarkupFound(truss, tag)
    }

    /**
     * Scales by the display density and truncates the result, so 20 dp at density 1.5 gives 30,
     * and 3 dp gives 4.
     */
    fun dpToPx(context: Context, dip: Int): Int {
        var value = dip.toFloat()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
    }


    private interface ListTag {
        fun openItem(text: Editable)
        fun closeItem(text: Editable, indentation: Int)
    }

    private inner class OrderedList : ListTag {
        /**
         * Numbering restarts at 1 for every ol, since each start tag pushes a new instance; the
         * third item opened carries 3 and is labelled "3.".
         */
        private var index = 1

        override fun openItem(text: Editable) {
            truss.appendNewLine()
            start(text, NumberListItem(index))
            index++
        }

        override fun closeItem(text: Editable, indentation: Int) {
            // The newline is appended before the span is placed, so the margin span covers the
            // item text and its trailing line break.
            truss.appendNewLine()
            // Each closed item's mark is removed by setSpanFromMark, so the last remaining
            // NumberListItem belongs to the innermost open item.
            val mark = getLast<NumberListItem>(text)
            if (mark != null) {
                setSpanFromMark(
                    text, mark,
                    TextLeadingMarginSpan(
                        listLeadInPixels,
                        listGapInPixels,
                        indentation,
                        "${mark.number}.",
                        truss.currentTypeface,
                        truss.currentTextSize,
                        truss.currentTextColor
                    )
                )
            }
        }
    }

    private inner class UnorderedList : ListTag {
        override fun openItem(text: Editable) {
            truss.appendNewLine()
            start(text, BulletListItem())
        }

        override fun closeItem(text: Editable, indentation: Int) {
            truss.appendNewLine()
            val mark = getLast<BulletListItem>(text)
            if (mark != null) {
                setSpanFromMark(
                    text, mark,
                    TextLeadingMarginSpan(
                        listLeadInPixels,
                        listGapInPixels,
                        indentation,
                        "\u2022",
                        truss.currentTypeface,
                        truss.currentTextSize,
                        truss.currentTextColor
                    )
                )
            }
        }
    }

}

// Returns the most recently started mark of the given type, if any
private inline fun <reified T : Mark> getLast(text: Spanned): T? {
    return text.getSpans(
        0,
        text.length,
        T::class.java
    ).lastOrNull()
}

/**
 * Applies styleSpan from where the mark was set to the current end of the text, and removes the
 * mark either way; when the mark already sits at the end, no span is set.
 */
private fun setSpanFromMark(text: Spannable, mark: Mark, styleSpan: Any) {
    val start: Int = text.getSpanStart(mark)
    text.removeSpan(mark)
    val end: Int = text.length
    if (start != end) {
        text.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * SPAN_MARK_MARK keeps the zero-length mark before text inserted at its position, so its start
 * stays where the item began while the item text is appended after it.
 */
private fun start(text: Spannable, mark: Mark) {
    val len: Int = text.length
    text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK)
}
