package com.cylelix.lom.utils.openUrl

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceOpenURL
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.sequences.viewmodels.SequenceMobileCourseViewModel
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.OptionsBundleKeys
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.deeplink.DeeplinkManager

/**
 * Opens addresses: the options an activity was started with (deep links), the "open URL" activities
 * of a training, and the links of the home and apps screens. Web pages open in a Chrome custom tab
 * when a browser supports them, else in the app's browser; other addresses (an application's own
 * scheme) are handed to the application that opens them. Placeholders of an address ($(NAME)) are
 * replaced first when asked.
 */
class OpenUrlManager private constructor() {

    /**
     * Acts on the options of a deep link; an address that is not a deep link of the app is opened
     * as a web page.
     */
    fun openFromBundle(activity: Activity, options: Bundle?) {
        // Without options there is nothing to open.
        options ?: return
        val url = options.getString(OptionsBundleKeys.URL_ID)
        // The link's address, when it has one, also reaches the v2 actions (path segments).
        if (url?.let { DeeplinkManager.process(activity, it) } ?: DeeplinkManager.process(activity, options)) {
            // A deep link was handled: nothing else opens.
            return
        }
        // An address that is neither a deep link nor http(s) is dropped; a null one too.
        if (isWebAddress(url)) {
            showInChromeCustomTabsIfAvailable(activity, url, null, true, true, true)
        }
    }

    /**
     * An "open URL" activity: its address is opened (in the application it names, when it names
     * one), then the activity counts as done and its session is sent.
     */
    fun handleOpenURL(activity: Activity, event: NavigationEvent) {
        val sequence = event.sequence as? SequenceOpenURL ?: return
        openURL(activity, sequence.url, sequence.androidRequestedApplicationName, sequence.missingApplicationMessage, sequence, sequence.training)
        // Runs right after the opening starts; placeholder resolution is asynchronous, so the
        // activity can count as done before its address opens or fails.
        completeSequence(sequence)
    }

    /**
     * A link of the home or apps screen ({"url", "title", "showToolbar", "showNavigationBar"}),
     * shown as a web page; [origin] tells which screen (ORIGIN_…).
     */
    fun openFromLink(context: Context, data: Map<String, Any>, origin: Int) {
        val url = ValuesUtils.stringFromObject(data[URL_KEY])
        if (url.isEmpty()) {
            return
        }
        // A missing flag shows the bar; any value present is read by booleanFromObject.
        val showToolbar = data[SHOW_TOOLBAR_KEY]?.let { ValuesUtils.booleanFromObject(it) } ?: true
        val showNavigationBar = data[SHOW_NAVIGATION_BAR_KEY]?.let { ValuesUtils.booleanFromObject(it) } ?: true
        trackOpening("OpenLink", url, origin)
        showInChromeCustomTabsIfAvailable(context, url, ValuesUtils.stringFromObject(data[TITLE_KEY]), showToolbar, showNavigationBar, true, true)
    }

    /**
     * An "open URL" item of the home or apps screen ({"url", "androidRequestedApplicationName",
     * "missingApplicationMessage"}), opened as an activity's would be; [origin] tells which screen.
     */
    fun openFromOpenURL(context: Context, data: Map<String, Any>, origin: Int) {
        val url = ValuesUtils.stringFromObject(data[URL_KEY])
        if (url.isEmpty()) {
            return
        }
        trackOpening("OpenURL", url, origin)
        // No activity or training here, so placeholders are resolved without them.
        openURL(context, url, data[APPLICATION_NAME_KEY] as? String, data[MISSING_APPLICATION_MESSAGE_KEY] as? String, null, null)
    }

    /**
     * Shows a web page in a Chrome custom tab when a browser supports them, else in the app's
     * browser (with its [showToolbar] and [showNavigationBar] flags, as a modal when [modal]). With
     * [resolvePlaceholders], the placeholders of the address are replaced first.
     */
    @JvmOverloads
    fun showInChromeCustomTabsIfAvailable(context: Context?, url: String?, title: String?, showToolbar: Boolean, showNavigationBar: Boolean, modal: Boolean, resolvePlaceholders: Boolean = false) {
        context ?: return
        if (url.isNullOrEmpty()) {
            return
        }
        withResolvedPlaceholders(context, url, null, null, resolvePlaceholders) { resolvedUrl ->
            if (customTabsAvailable(context)) {
                try {
                    // The title is shown instead of only the address; title, toolbar and
                    // navigation flags serve the app browser alone.
                    CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(context, Uri.parse(resolvedUrl))
                    // Returns from the lambda only, skipping the app browser.
                    return@withResolvedPlaceholders
                } catch (e: ActivityNotFoundException) {
                    // A browser can advertise custom tabs and still fail to open one; the app
                    // browser takes over.
                    LogUtils.w(TAG, "No custom tab for $resolvedUrl")
                }
            }
            NavigationUtils.showUrlInAppBrowser(context, resolvedUrl, title, showToolbar, showNavigationBar, modal)
        }
    }

    private fun openURL(context: Context, url: String?, applicationName: String?, missingApplicationMessage: String?, sequence: Sequence?, training: Training?) {
        if (url.isNullOrEmpty()) {
            return
        }
        withResolvedPlaceholders(context, url, sequence, training, true) { resolvedUrl ->
            if (applicationName.isNullOrEmpty() && isWebAddress(resolvedUrl)) {
                showInChromeCustomTabsIfAvailable(context, resolvedUrl, sequence?.title, true, true, true)
                return@withResolvedPlaceholders
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(resolvedUrl))
            // Starting an activity from a context that is not an Activity needs a new task, or
            // startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // The application the address is meant for is not installed.
                AlertsUtils.alertInfo(missingApplicationMessage?.takeIf { it.isNotEmpty() }
                        ?: "MainActivity.noApplicationFoundError.message".localized())
            }
        }
    }

    /**
     * Opening the activity completes it: its cards count as seen and a session is sent.
     */
    private fun completeSequence(sequence: SequenceOpenURL) {
        // Counted once: an activity already completed gains no more viewed cards.
        RealmManager.getDefaultRealm().executeTransaction {
            if (!sequence.isCompleted) {
                sequence.incrementViewedCardsCount()
            }
        }
        val viewModel = SequenceMobileCourseViewModel(sequence.uid, sequence.training.uid)
        // Started and stopped at once, because the activity has no screen of its own to track;
        // stopping sends the session.
        viewModel.startTracking()
        viewModel.stopTracking(true)
    }

    /**
     * With resolve false, action runs at once; otherwise it runs when StringUtils calls back.
     */
    private fun withResolvedPlaceholders(context: Context, url: String, sequence: Sequence?, training: Training?, resolve: Boolean, action: (String) -> Unit) {
        if (!resolve) {
            action(url)
            return
        }
        StringUtils.resolvePlaceholdersAsync(context, url, sequence, training, StringUtils.EscapingMethod.URLEncode, true,
                object : StringUtils.PlaceholderCompletion {
                    override fun onAllPlaceholdersReplaced(urlWithPlaceholders: String?, success: Boolean) {
                        // On failure or an empty result the raw address is used, its placeholders
                        // left as they are.
                        action(if (success && !urlWithPlaceholders.isNullOrEmpty()) urlWithPlaceholders else url)
                    }
                })
    }

    private fun customTabsAvailable(context: Context): Boolean =
            runCatching { CustomTabsClient.getPackageName(context, null) != null }.getOrDefault(false)

    private fun isWebAddress(url: String?): Boolean {
        // A null address or one without a scheme is not a web address; the scheme is compared
        // ignoring case.
        val scheme = url?.let { Uri.parse(it).scheme } ?: return false
        return scheme.equals("http", true) || scheme.equals("https", true)
    }

    private fun trackOpening(event: String, url: String, origin: Int) {
        // origin is sent as text: ORIGIN_HOME becomes "1".
        EventsTrackingManager.trackEvent(event, "Navigation", CollectionUtils.orderedMapFromPairs("url", url, "origin", origin.toString()), false)
    }

    companion object {
        private const val TAG = "OpenUrlManager"

        /**
         * Where a link is opened from.
         */
        const val ORIGIN_SEQUENCE = 0
        const val ORIGIN_HOME = 1
        const val ORIGIN_APPS = 2

        private const val URL_KEY = "url"
        private const val TITLE_KEY = "title"
        private const val SHOW_TOOLBAR_KEY = "showToolbar"
        private const val SHOW_NAVIGATION_BAR_KEY = "showNavigationBar"
        private const val APPLICATION_NAME_KEY = "androidRequestedApplicationName"
        private const val MISSING_APPLICATION_MESSAGE_KEY = "missingApplicationMessage"

        /**
         * Created on first use, from whichever thread asks first; lazy makes that creation happen
         * once.
         */
        private val instance: OpenUrlManager by lazy { OpenUrlManager() }

        @JvmStatic
        fun sharedInstance(): OpenUrlManager = instance
    }
}
