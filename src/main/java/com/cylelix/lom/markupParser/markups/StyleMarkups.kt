package com.cylelix.lom.markupParser.markups

import android.graphics.Typeface
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import com.cylelix.lom.markupParser.ColorUtils
import com.cylelix.lom.markupParser.Snippety
import com.cylelix.lom.markupParser.TrussJack
import org.xml.sax.Attributes

/**
 * Adds a style (bold, italic) to the typeface in force, so <b><i>x</i></b> is bold italic in the
 * base font.
 */
abstract class TypefaceStyleMarkup(private val style: Int) : SpanMarkup() {
    override fun span(truss: TrussJack, attributes: Attributes): Any {
        // Read before this span is pushed, so this is the enclosing typeface. It is DEFAULT when
        // there is none.
        val current = truss.currentTypeface ?: Typeface.DEFAULT
        // Styles are combined with OR: BOLD (1) or ITALIC (2) gives BOLD_ITALIC (3). A style
        // already in force is kept.
        return Snippety.typeface(Typeface.create(current, current.style or style))
    }
}

class BoldMarkup : TypefaceStyleMarkup(Typeface.BOLD)

class ItalicMarkup : TypefaceStyleMarkup(Typeface.ITALIC)

/**
 * Mentions of a learner (<mention>) stand out in bold.
 */
class MentionMarkup : TypefaceStyleMarkup(Typeface.BOLD)

/**
 * <color value="…">: the value is anything ColorUtils understands ("#RRGGBB", "#RRGGBBAA", bare
 * hex, a registered key or a colour name); an unknown or missing value keeps the current colour.
 */
class ColorMarkup : SpanMarkup() {
    /**
     * getValue returns null when the attribute is absent. The fallback is the innermost enclosing
     * colour.
     */
    override fun span(truss: TrussJack, attributes: Attributes): Any =
        Snippety.textColor(ColorUtils.representedColorWithDefault(attributes.getValue("value"), truss.currentTextColor))
}

class StrikeThroughMarkup : SpanMarkup() {
    override fun span(truss: TrussJack, attributes: Attributes): Any = StrikethroughSpan()
}

class UnderlineMarkup : SpanMarkup() {
    override fun span(truss: TrussJack, attributes: Attributes): Any = UnderlineSpan()
}
