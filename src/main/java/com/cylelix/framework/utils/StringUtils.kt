package com.cylelix.framework.utils

import androidx.core.text.HtmlCompat
import java.util.Locale
import java.util.concurrent.TimeUnit

object StringUtils {
    private const val NON_BREAKING_SPACE = "\u00a0"

    /** Named entities that XML knows, left as they are by stringByCleaningHTMLEntities. */
    private val XML_ENTITIES = setOf("amp", "lt", "gt", "quot", "apos")
    /**
     * Must start with a letter, so numeric entities such as "&#233;" are not matched.
     */
    private val htmlEntityRegex = Regex("&([A-Za-z][A-Za-z0-9]*);")

    /** A space before ! ? : ; », or after «, as French typography wants them. */
    private val spaceBeforePunctuationRegex = Regex(" +([!?:;»])")
    private val spaceAfterQuoteRegex = Regex("« +")

    /** Two slashes or more, except the ones of a scheme such as "http://" or "file:///". */
    private val multipleSlashesRegex = Regex("(?<![:/])/{2,}")

    /**
     * @return true for null, "" and the text "null".
     */
    @JvmStatic
    fun isEmptyOrNullOrStringNull(string: String?): Boolean {
        // Only the lowercase text "null" counts; "NULL" does not.
        return string.isNullOrEmpty() || string == "null"
    }

    /**
     * @return the string with its first character in upper case (device locale), or "" for null.
     */
    @JvmStatic
    fun capitalizeFirstLetter(string: String?): String {
        if (string.isNullOrEmpty()) {
            return ""
        }
        // Upper case can be longer than one character: "ß" gives "SS".
        return string.substring(0, 1).uppercase(Locale.getDefault()) + string.substring(1)
    }

    /**
     * Formats a duration in milliseconds, for example 65000 gives "01:05" and 3725000 gives
     * "1:02:05". Negative durations give "00:00".
     */
    @JvmStatic
    fun getTimeStringFromDuration(durationInMilliseconds: Int): String {
        // Hours are not split into days. Int.MAX_VALUE ms gives "596:31:23".
        val duration = maxOf(0, durationInMilliseconds).toLong()
        val hours = TimeUnit.MILLISECONDS.toHours(duration)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60
        return if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Replaces the spaces before ! ? : ; » and after « with non-breaking spaces, so the
     * punctuation never starts a new line. For example "Bravo !" becomes "Bravo\u00a0!".
     */
    @JvmStatic
    fun stringByAddingNonBreakingSpaceCharacters(string: String?): String {
        if (string.isNullOrEmpty()) {
            return ""
        }
        return string
            .replace(spaceBeforePunctuationRegex) { NON_BREAKING_SPACE + it.groupValues[1] }
            .replace(spaceAfterQuoteRegex, "«$NON_BREAKING_SPACE")
    }

    /**
     * Replaces the HTML named entities that an XML parser does not know, such as "&nbsp;" or
     * "&eacute;", with the characters they stand for. The XML entities (&amp; &lt; &gt; &quot;
     * &apos;) are kept, and an unknown entity has its ampersand escaped so it shows as text.
     */
    @JvmStatic
    fun stringByCleaningHTMLEntities(string: String?): String {
        if (string.isNullOrEmpty()) {
            return ""
        }
        return string.replace(htmlEntityRegex) { match ->
            if (match.groupValues[1] in XML_ENTITIES) {
                // Kept as entities so an XML parser still decodes them.
                match.value
            } else {
                val decoded = HtmlCompat.fromHtml(match.value, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                // A result that is empty or holds & or < would need escaping again. Such an entity
                // is instead kept with its ampersand escaped, so "&x;" gives "&amp;x;".
                if (decoded.isEmpty() || decoded.contains('&') || decoded.contains('<')) "&amp;" + match.value.substring(1) else decoded
            }
        }
    }

    /**
     * Collapses repeated slashes into one, keeping the slashes that follow a scheme. For example
     * "http://host//a///b" becomes "http://host/a/b".
     */
    @JvmStatic
    fun removeMultipleSlashes(string: String): String {
        return string.replace(multipleSlashesRegex, "/")
    }
}
