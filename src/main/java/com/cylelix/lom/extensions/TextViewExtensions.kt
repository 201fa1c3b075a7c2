/*
 * TextView helpers that apply StyleManager styles, route marked-up text through MarkupParser, fit
 * the line count to the view's height and colour the whole text. Styling goes through the given
 * StyleManager, which is the shared instance by default.
 */
package com.cylelix.lom.extensions

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.doOnPreDraw
import com.cylelix.lom.markupParser.MarkupParser
import com.cylelix.lom.utils.configuration.StyleManager

@SuppressLint("NewApi")
fun TextView.style(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance(), overriddenTextSizeKey: String? = null) {
    styleManager.configureTextView(this, styleKey)
    // The override runs after configureTextView, so its sp size replaces the size the style set.
    if (overriddenTextSizeKey != null) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, styleManager.applicationUIFontSizeForKey(overriddenTextSizeKey).toFloat())
    }
}

@SuppressLint("NewApi")
fun TextView.style(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()) {
    styleManager.configureTextView(this, styleKey)
}

@SuppressLint("NewApi")
@JvmOverloads
fun TextView.styleWithParser(text: String?, markupParserKey: String?, styleManager: StyleManager = StyleManager.sharedInstance(), overriddenTextSizeKey: String? = null, longText: Boolean = false, nonBreakingSpaces: Boolean = false) {
    // The arguments go to MarkupParser.style in a different order from this function's parameters.
    MarkupParser.style(this, markupParserKey, text, styleManager, longText, nonBreakingSpaces, overriddenTextSizeKey)
}

@SuppressLint("NewApi")
fun TextView.styleHint(styleKey: String, styleManager: StyleManager = StyleManager.sharedInstance()) {
    // Makes the same call as style; the hint gets no separate handling here.
    styleManager.configureTextView(this, styleKey)
}

// Limits the lines to those fitting in the measured height and ellipsizes the rest
fun TextView.setMaxLinesToEllipsize(): OneShotPreDrawListener {
    // Runs once before the next draw, after measuring. The returned listener can be removed to
    // cancel it.
    return doOnPreDraw {
        // Integer division drops a partial line; e.g. a height of 130 px with 10 px padding top
        // and bottom and 25 px lines gives 4 lines.
        val numberOfLines = (measuredHeight - paddingTop - paddingBottom) / lineHeight
        maxLines = numberOfLines
        ellipsize = TextUtils.TruncateAt.END
    }
}

fun TextView.addColorSpan(color: Int) {
    val spannableStringText = SpannableStringBuilder()
    spannableStringText.append(text)
    val colorSpan = ForegroundColorSpan(color)
    // The span covers the whole current text with flags 0. The text is then replaced by this
    // spannable copy.
    spannableStringText.setSpan(colorSpan, 0, text.length, 0)
    text = spannableStringText
}
