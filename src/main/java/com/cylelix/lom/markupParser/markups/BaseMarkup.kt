package com.cylelix.lom.markupParser.markups

import com.cylelix.lom.markupParser.TrussJack
import org.xml.sax.Attributes

/**
 * What one tag of the markup does to the text: MarkupHandler calls openingMarkupFound at the
 * opening tag and closingMarkupFound at the closing tag (an empty tag such as <br/> gets both).
 * A markup that pushes spans on the opening tag pops the same number on the closing tag.
 */
abstract class BaseMarkup {

    /**
     * Every span pushed here must be popped in closingMarkupFound. Otherwise popSpan closes a span
     * of an enclosing markup too early.
     */
    abstract fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes)

    abstract fun closingMarkupFound(truss: TrussJack, tag: String)
}

/**
 * A markup that pushes one span at its opening tag and pops it at its closing tag.
 */
abstract class SpanMarkup : BaseMarkup() {

    /**
     * The truss is passed so the new span can build on the typeface, size or colour in force. The
     * new span is not pushed yet, so those are the enclosing values.
     */
    abstract fun span(truss: TrussJack, attributes: Attributes): Any

    override fun openingMarkupFound(truss: TrussJack, tag: String, attributes: Attributes) {
        truss.pushSpan(span(truss, attributes))
    }

    override fun closingMarkupFound(truss: TrussJack, tag: String) {
        truss.popSpan()
    }
}
