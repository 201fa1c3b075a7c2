/*
 * Watches a comment input for a web address and turns it into a link preview, attached and removed
 * through the event bus. afterTextChanged finds the first complete address, drops any preview of a
 * different address and schedules lookUp after a pause in typing. Each further change cancels the
 * scheduled lookUp, so the wait restarts. lookUp reads the page on an IO thread with its own HTTP
 * client, and posts AddCommentMediaDataEvent on the main thread only if the address is still the
 * one being previewed. dispose cancels the scheduled lookup and any request in flight.
 */
package com.cylelix.lom.comments.utils

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.EditText
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.events.comments.AddCommentMediaDataEvent
import com.cylelix.lom.events.comments.RemoveCommentMediaDataEvent
import com.cylelix.lom.wsTom.services.response.social.LinkPreview
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import java.net.URI

/**
 * Link previews in a comment input: the first web address typed (outside a mention being typed)
 * gets a preview, read from the page's title and Open Graph description and picture, attached to
 * the comment (AddCommentMediaDataEvent); the preview goes when the address is removed.
 */
class InputLinkURLManager(private val editText: EditText) {

    /**
     * Optional; once set, text changes made while a mention is being typed are not examined for
     * addresses.
     */
    private var inputMentionsManager: InputMentionsManager? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set when the lookup starts, not when it is scheduled, so during the wait each keystroke
     * still cancels and reschedules it.
     */
    private var previewedURL: String? = null
    private var preview: LinkMediaData? = null
    private var request: Disposable? = null
    private var pendingLookup: Runnable? = null

    fun setInputMentionsManager(inputMentionsManager: InputMentionsManager) {
        this.inputMentionsManager = inputMentionsManager
    }

    fun configureURLTextWatcher(): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // This return comes before the scheduled lookup is cancelled, so a lookup posted
            // earlier still runs.
            if (inputMentionsManager?.getMentionState() == InputMentionsManager.MentionState.MENTION) {
                return
            }
            pendingLookup?.let { handler.removeCallbacks(it) }
            val url = firstURL(s?.toString().orEmpty())
            // An address already looked up is neither looked up again nor removed. After a failed
            // lookup the field stays set, so that address is not retried until the text holds
            // another address or none.
            if (url == previewedURL) {
                return
            }
            // Runs for a new address and for no address alike: the old preview and any request in
            // flight go.
            removePreview()
            if (url != null) {
                // Waits for the learner to stop typing before reading the page.
                pendingLookup = Runnable { lookUp(url) }.also { handler.postDelayed(it, LOOKUP_DELAY) }
            }
        }
    }

    private fun firstURL(text: String): String? {
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            val candidate = matcher.group()
            // An address is taken once it is followed by a space or a line, so a word being typed
            // is not looked up.
            val end = matcher.end()
            if (end < text.length && text[end].isWhitespace() || candidate.startsWith("http", ignoreCase = true)) {
                return if (candidate.startsWith("http", ignoreCase = true)) candidate else "https://$candidate"
            }
        }
        return null
    }

    private fun lookUp(url: String) {
        // Set before the request so that a result arriving after the address changed is ignored in
        // onNext; removePreview clears this field.
        previewedURL = url
        request?.dispose()
        request = Observable.fromCallable { readPreview(url) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { linkPreview ->
                            if (previewedURL == url) {
                                preview = LinkMediaData(mediaURL = url, thumbnailURL = linkPreview.previewThumbnail,
                                        title = linkPreview.previewTitle ?: URI.create(url).host, description = linkPreview.previewDescription)
                                EventBus.getDefault().post(AddCommentMediaDataEvent(preview!!))
                            }
                        },
                        onError = { LogUtils.e("Link preview of $url : ${it.message}") })
    }

    /**
     * The title, description and picture of the page at url.
     */
    private fun readPreview(url: String): LinkPreview {
        val request = Request.Builder().url(url).header("Accept", "text/html").build()
        // A blocking call, which lookUp runs on the IO scheduler; use closes the response.
        pageClient.newCall(request).execute().use { response ->
            val contentType = response.header("Content-Type") ?: "text/html"
            val html = response.body()?.string().orEmpty()
            return LinkPreview(contentType,
                    metaContent(html, "og:title") ?: TITLE.find(html)?.groupValues?.get(1)?.trim(),
                    metaContent(html, "og:description") ?: metaContent(html, "description"),
                    metaContent(html, "og:image")?.let { URI.create(url).resolve(it).toString() })
        }
    }

    private fun metaContent(html: String, name: String): String? {
        val tags = META.findAll(html).map { it.value }
        // Picks the first meta tag whose property or name attribute equals name, in either quote
        // and any case; the order of attributes inside the tag does not matter.
        val tag = tags.firstOrNull { Regex("(property|name)\\s*=\\s*[\"']${Regex.escape(name)}[\"']", RegexOption.IGNORE_CASE).containsMatchIn(it) }
                ?: return null
        // Group 1 is the opening quote, which \1 reuses to close the value, and group 2 is the
        // value itself. A matching tag without content gives null.
        return CONTENT.find(tag)?.groupValues?.get(2)
    }

    private fun removePreview() {
        request?.dispose()
        previewedURL = null
        // The removal event is posted only if a preview had been posted.
        preview?.let { EventBus.getDefault().post(RemoveCommentMediaDataEvent(it)) }
        preview = null
    }

    fun dispose() {
        // Posts no RemoveCommentMediaDataEvent, unlike removePreview.
        pendingLookup?.let { handler.removeCallbacks(it) }
        request?.dispose()
    }

    companion object {
        private const val LOOKUP_DELAY = 800L

        /**
         * Pages are read without the platform's signatures.
         */
        private val pageClient: OkHttpClient by lazy { OkHttpClient() }
        private val META = Regex("<meta\\s[^>]*>", RegexOption.IGNORE_CASE)
        private val CONTENT = Regex("content\\s*=\\s*([\"'])(.*?)\\1", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        /**
         * DOT_MATCHES_ALL lets a title span several lines, and the lazy .*? stops at the first
         * </title>.
         */
        private val TITLE = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}
