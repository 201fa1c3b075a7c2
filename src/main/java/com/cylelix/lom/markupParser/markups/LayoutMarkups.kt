/*
 * Handles markups that act on layout. Alignment tags wrap their content in an alignment span, and
 * <br/> and <p> only add line breaks.
 */
package com.cylelix.lom.markupParser.markups

import com.cylelix.lom.markupParser.Snippety
import com.cylelix.lom.markupParser.TrussJack
import org.xml.sax.Attributes

/**
 * Each subclass only fixes the Indent; the span covers the text between the opening and closing
 * tags.
 */
abstract class AlignmentMarkup(private val indent: Snippety.Indent) : SpanMarkup() {
    override fun span(truss: TrussJack, attributes: Attributes): Any = Snippety.align(indent)
}

class AlignmentLeftMarkup : AlignmentMarkup(Snippety.Indent.LEFT)

class AlignmentCenterMarkup : AlignmentMarkup(Snippety.Indent.CENTER)

class AlignmentRightMarkup : AlignmentMarkup(Snippety.Indent.RIGHT)

/**
 * <br/>: a line break.
 */
class LineBreakMarkup : BaseMarkup() {
    /**
     * Always appends, even at the start of the text or after a newline.
     */
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes) {
        truss.append("\n")
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {}
}

/**
 * <p>: starts on a new line and is followed by an empty line.
 */
class ParagraphMarkup : BaseMarkup() {
    /**
     * appendNewLine adds nothing on empty text, so a leading <p> adds no blank first line.
     */
    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes) {
        truss.appendNewLine()
    }

    /**
     * Traced: "a<p>b</p>c" becomes "a\nb\n\nc".
     */
    override fun closingMarkupFound(truss: TrussJack, tag: String) {
        truss.appendNewLine()
        truss.append("\n")
    }
}
