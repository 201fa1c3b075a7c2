package com.cylelix.lom.utils.web

import android.content.Context
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import java.net.URLConnection
import java.util.Locale

object WebUtils {

    private val HEAD_MARKUP = Regex("<head(\\s[^>]*)?>", RegexOption.IGNORE_CASE)

    /**
     * The MIME type of the file an address names, from its extension ("application/octet-stream"
     * when unknown).
     */
    @JvmStatic
    fun getMimeType(url: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url).lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                ?: URLConnection.guessContentTypeFromName("file.$extension")
                ?: "application/octet-stream"
    }

    /**
     * The page with [data] put right after its opening head tag (at its start when it has none).
     */
    @JvmStatic
    fun injectDataAfterHeadMarkup(html: String, data: String): String {
        val head = HEAD_MARKUP.find(html) ?: return data + html
        return html.substring(0, head.range.last + 1) + data + html.substring(head.range.last + 1)
    }

    /**
     * Forgets every cookie of the app's web views (and so their sessions).
     */
    @JvmStatic
    fun clearCookies(context: Context) {
        CookieManager.getInstance().apply {
            removeAllCookies(null)
            flush()
        }
    }
}
