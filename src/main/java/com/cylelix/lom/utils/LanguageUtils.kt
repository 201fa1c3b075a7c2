package com.cylelix.lom.utils

import android.text.TextUtils
import android.view.View
import androidx.core.text.BidiFormatter
import androidx.core.text.TextDirectionHeuristicsCompat
import java.util.Locale

/**
 * Language helpers: tell whether a language is written right to left, and wrap text for it.
 */
object LanguageUtils {

    /**
     * Whether a language is written right to left (Arabic, Hebrew, Persian, ...); "ar", "ar_EG"
     * and "ar-EG" are all understood.
     */
    fun isRightToLeft(languageCode: String?): Boolean {
        if (languageCode.isNullOrEmpty()) {
            return false
        }
        // forLanguageTag reads only hyphen-separated tags, so "ar_EG" becomes "ar-EG" first; with
        // the underscore the tag would not be read as Arabic.
        val locale = Locale.forLanguageTag(languageCode.replace('_', '-'))
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * The text wrapped in directional marks when the language is written right to left, so that
     * embedded left-to-right parts (numbers, Latin words) keep their place; other texts are
     * returned unchanged.
     */
    fun getBidiText(text: String?, languageCode: String?): String {
        if (text.isNullOrEmpty() || !isRightToLeft(languageCode)) {
            // A null text comes back as an empty string, so callers never get null.
            return text ?: ""
        }
        return BidiFormatter.getInstance(true).unicodeWrap(text, TextDirectionHeuristicsCompat.RTL)
    }
}
