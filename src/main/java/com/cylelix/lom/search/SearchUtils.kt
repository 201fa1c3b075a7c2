package com.cylelix.lom.search

import android.text.TextUtils
import com.cylelix.lom.utils.StringUtils
import java.util.Locale
import kotlin.math.floor

object SearchUtils {

    fun highlightQueryInText(text: String?, query: String?): String {

        return if (text == null || query == null) {
            ""
        } else {
            // The range spans from the first case-insensitive match to match start plus query
            // length, and its end is used as an exclusive bound below. For "Hello World" and
            // "wor", the index is 6 and the range is 6..9.
            val searchRange = IntRange(text.lowercase(Locale.US).indexOf(query.lowercase(Locale.US)), query.length + text.lowercase(Locale.US).indexOf(query.lowercase(Locale.US)))
            var finalHtmlText = text

            // Wrap the first match of the query in bold html tags
            if (searchRange.first != -1) {
                // The slice is cut from the original text, so the bolded part keeps its own
                // casing, for example "Wor".
                val matchingRange = text.substring(searchRange.first, searchRange.endInclusive)
                val stringBeforeMatch = text.substring(0, searchRange.first)
                val stringAfterMatch = text.substring(searchRange.endInclusive, text.length)
                finalHtmlText = stringBeforeMatch + "<b>$matchingRange</b>" + stringAfterMatch
            }

            // Placeholders are resolved after the bold tags are inserted, so the tags are already
            // part of the content when it is processed.
            StringUtils.resolvedStringPlaceholdersInContent(finalHtmlText)
        }
    }

    /**
     * Builds a bracketed snippet of at most 40 characters of the tag-free, newline-free origin
     * around the first match of text, then bolds the match. Returns "" when either input is null,
     * text is not found, or text is 40 characters or longer.
     */
    fun extractSentenceFrom(origin: String?, text: String?): String {
        return if (origin == null || text == null) {
            ""
        } else {
            // Strip HTML tags and line breaks from the origin
            val strippedOrigin = deleteSpace(deleteHTMLTag(origin)).lowercase()
            // The index refers to the stripped, lowercased origin, so the window below is cut from
            // the stripped origin.
            val index = strippedOrigin.indexOf(text.lowercase())

            // Only continue when the text is found in the origin
            if (index == -1) {
                ""
            } else {
                // This is the room left for context around the match. A 10-character text leaves
                // 30, which puts up to 15 characters before the match.
                val charactersAllowed = (RESULT_DESCRIPTION_CHARACTERS_LENGTH_LIMITATION - text.length)

                if (charactersAllowed > 0) {
                    // Charset will contain the final value limited in characters
                    val charset = StringBuilder()
                    charset.append("[")

                    // Start determines where to start the substring origin from
                    // It keeps half of the allowed characters before the index of the text
                    var start = (index - floor((charactersAllowed / 2).toDouble())).toInt()

                    // A negative value means we are near the start of the origin
                    if (start < 0) {
                        // If there are not enough characters before the text then take the first characters allowed
                        start = 0
                    } else {
                        // Since we did not reach the start of the origin, add ellipsis at the beginning
                        charset.append("...")
                    }

                    // Do the same for the ending part
                    var additionalDot = false

                    // The window always holds up to 40 characters counted from start, so a start
                    // clamped to 0 shifts the extra context after the match.
                    var end = start + RESULT_DESCRIPTION_CHARACTERS_LENGTH_LIMITATION
                    if (end > deleteSpace(deleteHTMLTag(origin)).length) {
                        // Ensure we do not reach passed original String's length
                        end = deleteSpace(deleteHTMLTag(origin)).length
                    } else {
                        // We haven't reached the end. Add ellipsis
                        additionalDot = true
                    }

                    val stripped = deleteSpace(deleteHTMLTag(origin))
                    val substring = stripped.substring(start, end)
                    // An empty window yields "" rather than a bare "[]".
                    if (TextUtils.isEmpty(substring)) {
                        return ""
                    }

                    charset.append(substring)

                    // If we did not reach the end of the origin, add ellipsis
                    if (additionalDot) {
                        charset.append("...")
                    }
                    charset.append("]")
                    // The query is highlighted inside the finished snippet, so the brackets and
                    // ellipses are part of the text it searches.
                    return highlightQueryInText(charset.toString(), text)
                } else {
                    ""
                }
            }
        }
    }

    private fun deleteSpace(stringToStrip: String?): String {
        return if (stringToStrip == null) {
            ""
        } else {
            // This regex matches only the newline character. Other whitespace is kept.
            stringToStrip.replace("\\n".toRegex(), "")
        }
    }

    /**
     * Takes a string and deletes from it all HTML tags
     * @param stringWithTag String potentially containing HTML tags
     * @return the input String without HTML tags
     */
    private fun deleteHTMLTag(stringWithTag: String?): String {
        var stringWithoutTag: String? = ""

        if (stringWithTag != null) {
            // Everything from a "<" to the next ">" is removed, so a lone "<" with no closing ">"
            // stays.
            stringWithoutTag = stringWithTag.replace(EXPRESSION_REGEX_HTML.toRegex(), "")
        }
        return stringWithoutTag!!
    }

}

private const val RESULT_DESCRIPTION_CHARACTERS_LENGTH_LIMITATION = 40

private const val EXPRESSION_REGEX_HTML = "<[^>]+>"
