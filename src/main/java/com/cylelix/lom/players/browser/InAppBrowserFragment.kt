package com.cylelix.lom.players.browser

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface
import com.cylelix.lom.utils.web.interfaces.EnvironmentWebInterface
import com.cylelix.lom.utils.web.interfaces.LearnerWebInterface
import com.cylelix.lom.utils.web.interfaces.NavigationWebInterface
import com.cylelix.lom.utils.web.interfaces.UtilsWebInterface
import java.io.IOException
import java.net.ServerSocket

/**
 * The app's browser: a web page in a WebView, under a bar with its title, a reload button and a
 * close button (the bar is left out when embedded in another screen, the web login for one).
 * Either a page ([newInstance]), or the site of a web-content training served from its installed
 * files by a local server ([newInstanceForTraining]).
 *
 * The screen that embeds it may give its own WebViewClient ([setWebViewClient]), load pages
 * ([loadUrl], kept until the view exists) and decide what a reload does ([reloadRunnable]). The
 * links of the app's own actions go to the app whatever the client.
 */
class InAppBrowserFragment : AbstractFragment() {

    /**
     * What the reload button does; the page is loaded again when null.
     */
    var reloadRunnable: Runnable? = null

    /**
     * Null before onViewCreated and after onDestroyView.
     */
    var webView: WebView? = null
        private set

    private var webViewClient: WebViewClient? = null
    /**
     * Set by loadUrl while there is no view. onViewCreated prefers it to ARG_URL, then clears it.
     */
    private var pendingUrl: String? = null
    private var localServer: TOMLocalServer? = null

    private val javascriptEnabled: Boolean
        get() = arguments?.getBoolean(ARG_JAVASCRIPT_ENABLED, true) ?: true

    private val showsBar: Boolean
        get() = arguments?.getBoolean(ARG_SHOW_BAR, true) ?: true

    /**
     * Follows the loading of the pages (progress bar) unless the embedding screen gave its own
     * client.
     */
    private val defaultClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // Refers to the fragment's view, not the WebView parameter. Nothing happens once that
            // view is gone.
            this@InAppBrowserFragment.view?.findViewById<ProgressBar>(R.id.webViewProgress)?.visible()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            this@InAppBrowserFragment.view?.findViewById<ProgressBar>(R.id.webViewProgress)?.gone()
            // The page's own title replaces the bar's title only when no title was given.
            if (arguments?.getString(ARG_TITLE).isNullOrEmpty()) {
                this@InAppBrowserFragment.view?.findViewById<TextView>(R.id.browserTitle)?.text = view.title
            }
        }

        /**
         * The local server's certificate is the app's own (self-signed): trusted for its pages
         * only.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val server = localServer
            // Proceeds only for URLs under the running local server's port. Any other certificate
            // error, or any error while no server runs, cancels the load.
            if (server != null && error.url.startsWith("https://localhost:${server.listeningPort}/")) handler.proceed() else handler.cancel()
        }
    }

    /**
     * Hands a link of the app's own actions (a platform page ending with the app's link, for one)
     * to the app's link route, as the manifest does for the links opened from outside; [client]
     * has the rest.
     */
    private inner class AppLinksClient(private val client: WebViewClient) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                DeeplinkManager.isProcessable(Uri.parse(url)) && DeeplinkManager.process(requireActivity(), url) || client.shouldOverrideUrlLoading(view, url)

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = client.onPageStarted(view, url, favicon)

        override fun onPageFinished(view: WebView, url: String?) = client.onPageFinished(view, url)

        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) =
                client.onReceivedError(view, errorCode, description, failingUrl)

        /**
         * Forwarded so the wrapped client's certificate handling still applies through the
         * wrapper.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) = client.onReceivedSslError(view, handler, error)
    }

    override fun getLayoutResource(): Int = R.layout.fragment_in_app_browser

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The web view is assigned before super.onViewCreated, so code run from there sees it.
        webView = view.findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = javascriptEnabled
            settings.domStorageEnabled = true
            // The client is always wrapped, so the app's own links are handled whatever client was
            // given.
            webViewClient = AppLinksClient(this@InAppBrowserFragment.webViewClient ?: defaultClient)
        }
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.browserBar).visibility = if (showsBar) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.browserTitle).text = arguments?.getString(ARG_TITLE)
        view.findViewById<ImageButton>(R.id.browserReloadButton).setOnClickListener { reload() }
        // Close behaves like the system back button.
        view.findViewById<ImageButton>(R.id.browserCloseButton).setOnClickListener { activity?.onBackPressed() }

        val trainingId = arguments?.getString(ARG_TRAINING_ID)
        // A training id takes precedence over any URL. An unknown id, or an entity that is not a
        // TrainingWebContent, loads nothing.
        if (trainingId != null) {
            (EntitiesFactory.entityForUID("Training", trainingId) as? TrainingWebContent)?.let { loadTraining(it) }
        } else {
            (pendingUrl ?: arguments?.getString(ARG_URL))?.let { loadUrl(it) }
        }
        pendingUrl = null
    }

    override fun configureStyle() {
        val bar = requireView().findViewById<View>(R.id.browserBar)
        bar.setBackgroundColor(styleManager.colorForKey("navbar.background"))
        requireView().findViewById<TextView>(R.id.browserTitle).style("navbar.title.text")
        val pictoColor = styleManager.colorForKey("navbar.icon.default")
        requireView().findViewById<ImageButton>(R.id.browserReloadButton).let { DrawableUtils.tintImageDrawable(it, pictoColor) }
        requireView().findViewById<ImageButton>(R.id.browserCloseButton).let { DrawableUtils.tintImageDrawable(it, pictoColor) }
    }

    override fun onDestroyView() {
        // The local server lives only as long as the view that shows its pages.
        localServer?.stop()
        localServer = null
        // After this, loadUrl keeps its URL as pending until a new view exists.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    fun setWebViewClient(client: WebViewClient?) {
        webViewClient = client
        // A null client brings back the default one. The change applies at once when the view
        // exists, otherwise in onViewCreated.
        webView?.webViewClient = AppLinksClient(client ?: defaultClient)
    }

    /**
     * Loads [url] now, or once the web view exists.
     */
    fun loadUrl(url: String) {
        val webView = webView
        if (webView == null) {
            pendingUrl = url
        } else {
            webView.loadUrl(url)
        }
    }

    fun reload() {
        // run() returns Unit, never null, so the page is reloaded only when reloadRunnable is
        // null.
        reloadRunnable?.run() ?: webView?.reload()
    }

    /**
     * Serves the training's installed site on this device and opens its index page; its script
     * reaches the app through the same bridges as the custom home.
     */
    @SuppressLint("JavascriptInterface")
    private fun loadTraining(training: TrainingWebContent) {
        val webView = webView ?: return
        // JavaScript is switched on for trainings whatever ARG_JAVASCRIPT_ENABLED says.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        // The bridges are added before the first load, because an added interface becomes visible
        // to pages only from their next load.
        webView.addJavascriptInterface(AppContentWebInterface(), "appContent")
        webView.addJavascriptInterface(LearnerWebInterface(), "learner")
        webView.addJavascriptInterface(NavigationWebInterface(requireActivity()), "navigation")
        webView.addJavascriptInterface(UtilsWebInterface(requireActivity(), training.uid), "utils")
        webView.addJavascriptInterface(EnvironmentWebInterface(training.uid), "environment")
        val index = training.indexFilename ?: DEFAULT_INDEX
        try {
            // Port 0 lets the system pick a free port. The socket is closed at once so the server
            // can bind that port.
            val port = ServerSocket(0).use { it.localPort }
            localServer = TOMLocalServer(port).apply { configureForTrainingWebContent(training) }
            // Loaded over https, so the server's own certificate reaches onReceivedSslError above.
            webView.loadUrl("https://localhost:$port/$index")
        } catch (e: IOException) {
            LogUtils.e(TAG, "No local server for ${training.uid}: ${e.message}")
            // When the server cannot start, the index is loaded straight from the installed files
            // by file: URI; allowFileAccess is set above.
            webView.loadUrl(java.io.File(training.rootFolder, index).toURI().toString())
        } catch (e: RuntimeException) {
            LogUtils.e(TAG, "No local server for ${training.uid}: ${e.message}")
            webView.loadUrl(java.io.File(training.rootFolder, index).toURI().toString())
        }
    }

    /**
     * Goes back in the pages first, then leaves.
     */
    override val onTopLeftButtonClick: View.OnClickListener = View.OnClickListener {
        val webView = webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            activity?.onBackPressed()
        }
    }

    override fun leftButtonMode(): ActionBarController.LeftButtonMode? = ActionBarController.LeftButtonMode.BACK

    override fun allowMessageQueuePopups(): Boolean = false

    /**
     * Only trainings report a screen name.
     */
    override fun analyticsScreenViewName(): String? = if (arguments?.getString(ARG_TRAINING_ID) != null) "TrainingWebContent" else null

    companion object {
        private const val TAG = "InAppBrowserFragment"
        private const val ARG_URL = "arg_url"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_JAVASCRIPT_ENABLED = "arg_javascript_enabled"
        private const val ARG_SHOW_BAR = "arg_show_bar"
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val DEFAULT_INDEX = "index.html"

        /**
         * A page: [url] (or none yet, for [loadUrl]) under [title]; [javascriptEnabled] lets its
         * scripts run; [showBar] shows the bar with the title, reload and close buttons.
         */
        @JvmStatic
        fun newInstance(url: String?, title: String, javascriptEnabled: Boolean, showBar: Boolean): InAppBrowserFragment =
                InAppBrowserFragment().apply {
                    // url may be null: nothing is loaded until loadUrl is called.
                    arguments = bundleOf(
                            ARG_URL to url,
                            ARG_TITLE to title,
                            ARG_JAVASCRIPT_ENABLED to javascriptEnabled,
                            ARG_SHOW_BAR to showBar)
                }

        /**
         * The site of an installed web-content training, opened with [options].
         */
        @JvmStatic
        fun newInstanceForTraining(training: TrainingWebContent, options: Bundle?): InAppBrowserFragment =
                InAppBrowserFragment().apply {
                    // Trainings always run with JavaScript on and without the bar.
                    arguments = bundleOf(
                            ARG_TRAINING_ID to training.uid,
                            ARG_TITLE to training.title,
                            ARG_JAVASCRIPT_ENABLED to true,
                            ARG_SHOW_BAR to false,
                            AbstractActivity.ARG_OPTIONS to options)
                }
    }
}
