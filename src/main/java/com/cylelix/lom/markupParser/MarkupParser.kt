/*
 * Converts markup strings into styled SpannableStrings and applies them to TextViews. Each
 * spannedString call creates a new MarkupHandler, registers the StyleManager's custom markups and
 * initializes it from the style key. It then runs one shared SAX parser over the text wrapped in
 * an html root and trims the result with SpannableUtils. Parse failures are logged rather than
 * thrown.
 */
package com.cylelix.lom.markupParser

import android.text.SpannableString
import android.widget.TextView
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.markupParser.markups.BaseMarkup
import com.cylelix.lom.utils.SpannableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import java.io.IOException
import java.io.StringReader
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import org.xml.sax.SAXException

object MarkupParser {

    private const val DEFAULT_LINE_MULTIPLIER = 1.1f

    /**
     * Matches an ampersand that does not start an entity such as "&#38;" or "&amp;", so stray
     * ampersands become "&amp;" and the XML parser accepts them.
     */
    private var ampersandRegex = Regex("&(?!(#[0-9]{2,4}|[A-z]{2,6});)")

    private val TAG = MarkupParser::class.java.simpleName

    /**
     * Created once in init; if creation fails it stays uninitialized, and using it inside
     * spannedString throws an exception that the catch there logs.
     */
    private lateinit var saxParser: SAXParser

    init {
        val factory = SAXParserFactory.newInstance()
        factory.isValidating = false
        // Namespace awareness makes the parser fill in localName, which MarkupHandler uses for tag
        // matching.
        factory.isNamespaceAware = true
        try {
            saxParser = factory.newSAXParser()
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
        } catch (e: SAXException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun style(textView: TextView, styleKey: String?, text: String?, styleManager: StyleManager = StyleManager.sharedInstance(), longText: Boolean = false, nonBreakingSpaces: Boolean = false, overriddenTextSizeKey: String? = null) {
        // Long text gets no extra spacing; otherwise the "lineSpacing" size is added, and the 1.1
        // multiplier applies either way.
        val lineSpacing =
            if (longText) 0f else styleManager.applicationUIFontSizeForKey("lineSpacing").toFloat()
        textView.setLineSpacing(lineSpacing, DEFAULT_LINE_MULTIPLIER)
        textView.setText(spannedString(styleKey, text, styleManager, nonBreakingSpaces, overriddenTextSizeKey))
    }

    fun spannedString(styleKey: String?, text: String?, styleManager: StyleManager = StyleManager.sharedInstance(), nonBreakingSpaces: Boolean = false, overriddenTextSizeKey: String? = null): SpannableString {
        val markupHandler = MarkupHandler()
        val customMarkups: Map<String, BaseMarkup> = styleManager.customMarkups()
        markupHandler.addCustomMarkups(customMarkups)
        markupHandler.initializeWithStyleKey(styleKey, styleManager, overriddenTextSizeKey)

        try {
            // Blank text still runs a parse, so the handler sees the same start and end events as
            // for real text.
            if (text.isNullOrBlank()) {
                saxParser.parse(InputSource(StringReader("<html></html>")), markupHandler)
            } else {
                // Entities are cleaned first, then any remaining bare ampersands are escaped,
                // since XML rejects a lone "&"; for example, "A & B" becomes "A &amp; B".
                var convertedString = StringUtils.stringByCleaningHTMLEntities(text);
                convertedString = ampersandRegex.replace(convertedString, "&amp;")
                // The html wrapper gives the fragment the single root element that XML requires;
                // MarkupHandler has no markup for html, so it adds no styling.
                saxParser.parse(InputSource(StringReader("<html>$convertedString</html>")), markupHandler)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Can not parse text: " + e.message)
            e.printStackTrace()
        }

        return SpannableUtils.trimSpannable(markupHandler.spannedString)
    }

    /**
     * A null style key gives the default styling, and toString drops every span, leaving only the
     * text with its tags stripped.
     */
    fun textWithoutMarkupsAndSpans(text: String?): String {
        return spannedString(null, text).toString()
    }

}
