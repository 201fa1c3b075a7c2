/*
 * Shows a web content activity and ties its web view to the activity's tracking through the
 * fragment's lifecycle. onViewCreated builds the data interface first and registers it with the
 * other interfaces before loading the index file, so the site's scripts can reach all of them.
 * onResume and onPause tell the data interface and the web view that the app enters or leaves the
 * foreground, and start, resume or pause the view model's tracking. On leaving, whether the site
 * stored anything in the data interface decides whether the tracking is stopped or cancelled.
 */
package com.cylelix.lom.sequences.webContent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceWebContent
import com.cylelix.lom.events.ShowToolbarEvent
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface
import com.cylelix.lom.utils.web.interfaces.DataWebInterface
import com.cylelix.lom.utils.web.interfaces.EnvironmentWebInterface
import com.cylelix.lom.utils.web.interfaces.LearnerWebInterface
import com.cylelix.lom.utils.web.interfaces.NavigationWebInterface
import com.cylelix.lom.utils.web.interfaces.ParametersWebInterface
import com.cylelix.lom.utils.web.interfaces.UtilsWebInterface
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * A web content activity: the site of the training's assets (its root folder and index file) in a
 * web view, with the app's JavaScript interfaces: data (the activity's stored result and its
 * session), utils, environment, learner, navigation, parameters (the options of the screen) and
 * appContent. A site that uses "data" sends its own session; for any other one the activity counts
 * as seen when left.
 */
class SequenceWebContentFragment : SequenceFragment() {

    /**
     * Created in onViewCreated and read by onResume, onPause and sendSessionBeforeExiting, so none
     * of those may run before the view exists.
     */
    lateinit var dataWebInterface: DataWebInterface
        private set

    /**
     * Null before the view exists and after onDestroyView; the navigation buttons and lifecycle
     * calls then do nothing.
     */
    private var webView: WebView? = null
    /**
     * Set by the first onResume, so that a resume after a pause continues the same tracking
     * instead of starting a new one.
     */
    private var trackingStarted = false

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_web_content

    override fun configureStyle() {}

    override fun analyticsScreenViewName(): String = "SequenceWebContent"

    private fun sequenceWebContent(): SequenceWebContent = sequence as SequenceWebContent

    /**
     * The index file of the site.
     */
    fun indexFile(): File = File(sequenceWebContent().rootFolder, sequenceWebContent().indexFilename ?: "index.html")

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webContent = sequenceWebContent()
        dataWebInterface = DataWebInterface(webContent)
        // Only options whose values are strings reach the parameters interface; a key holding a
        // bundle or a number is dropped. Without options the map is empty.
        val parameters = options?.let { bundle -> bundle.keySet().mapNotNull { key -> bundle.getString(key)?.let { key to it } }.toMap() } ?: emptyMap()
        val trainingUid = webContent.training.uid

        webView = view.findViewById<WebView>(R.id.webContentWebView).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            // The names given here are the globals the site's scripts call. All of them are added
            // before loadUrl, so the first page loaded already sees them.
            addJavascriptInterface(dataWebInterface, "data")
            addJavascriptInterface(UtilsWebInterface(requireActivity(), trainingUid), "utils")
            addJavascriptInterface(EnvironmentWebInterface(trainingUid), "environment")
            addJavascriptInterface(LearnerWebInterface(), "learner")
            addJavascriptInterface(NavigationWebInterface(requireActivity()), "navigation")
            addJavascriptInterface(ParametersWebInterface(parameters), "parameters")
            addJavascriptInterface(AppContentWebInterface(), "appContent")
            // The index file falls back to index.html when the activity names none. It is loaded
            // as a file URI, which is why file access is enabled above.
            loadUrl(indexFile().toURI().toString())
        }

        view.findViewById<View>(R.id.webContentNavigationBar).visibleIf(webContent.isShowNavigationBar)
        // Back and forward move only within the web view's own history; when there is nothing to
        // go back or forward to, a tap does nothing.
        view.findViewById<ImageButton>(R.id.webContentBackButton).setOnClickListener { webView?.takeIf { it.canGoBack() }?.goBack() }
        view.findViewById<ImageButton>(R.id.webContentForwardButton).setOnClickListener { webView?.takeIf { it.canGoForward() }?.goForward() }
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is shown or hidden for this activity each time the fragment comes back;
        // onStop shows it again for the screens that follow.
        EventBus.getDefault().post(ShowToolbarEvent(sequenceWebContent().isShowToolbar))
        dataWebInterface.applicationGoesToForeground()
        webView?.onResume()
        if (trackingStarted) {
            viewModel.resumeTracking()
        } else {
            viewModel.startTracking()
            trackingStarted = true
        }
    }

    override fun onPause() {
        // The data interface and the web view are told first, and super.onPause runs last, in the
        // reverse order of onResume.
        dataWebInterface.applicationGoesToBackground()
        webView?.onPause()
        viewModel.pauseTracking()
        super.onPause()
    }

    override fun onStop() {
        EventBus.getDefault().post(ShowToolbarEvent(true))
        super.onStop()
    }

    override fun onDestroyView() {
        // The web view belongs to the view that is going away, so it is destroyed and cleared; a
        // new view builds a new web view.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /**
     * A site that opened "data" sends its session itself (data.send()).
     */
    override fun sendSessionBeforeExiting() {
        // The test is on what the site stored in data. With nothing stored, stopTracking(true)
        // ends the tracking. With anything stored, cancelTracking drops it, so the view model
        // records no session beside the site's own.
        if (dataWebInterface.currentData.isEmpty()) {
            viewModel.stopTracking(true)
        } else {
            viewModel.cancelTracking()
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceWebContentFragment {
            val args = Bundle()
            args.putString(ARG_SEQUENCE_UID, sequence.uid)
            args.putString(ARG_TRAINING_UID, sequence.training.uid)
            // The options, when given, are nested under arg_options next to the two uids.
            options?.let { args.putBundle("arg_options", it) }
            return SequenceWebContentFragment().apply { arguments = args }
        }
    }
}
