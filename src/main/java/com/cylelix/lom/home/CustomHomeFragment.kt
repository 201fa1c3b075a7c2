/*
 * Hosts a web page packaged with the app as the home screen and keeps it informed. The page loads
 * through AssetsManager once the WebView and its bridges are ready, and every finished load tells
 * the page that the home is displayed. Two stored queries, the full training catalogue and the
 * featured communications, notify the page whenever their stored data changes. Bus events for
 * foreground, background and profile changes are forwarded the same way. Every notification goes
 * through the single homeWebInterface and is skipped while no WebView exists.
 */
package com.cylelix.lom.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmCommunication
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.AppBackgroundEvent
import com.cylelix.lom.events.AppForegroundEvent
import com.cylelix.lom.login.UserProfileUpdatedEvent
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface
import com.cylelix.lom.utils.web.interfaces.EnvironmentWebInterface
import com.cylelix.lom.utils.web.interfaces.HomeWebInterface
import com.cylelix.lom.utils.web.interfaces.LearnerWebInterface
import com.cylelix.lom.utils.web.interfaces.NavigationWebInterface
import com.cylelix.lom.utils.web.interfaces.UtilsWebInterface
import io.realm.RealmChangeListener
import io.realm.RealmResults
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The custom home page (configuration customHomePageEnabled): the customer's web home, under the
 * screens pushed over it. Its script reaches the app through the JavaScript bridges (content,
 * learner, navigation, home) and is told when the home is displayed, when the app comes back or
 * leaves, when the profile changed and when the stored catalogue or featured communications
 * change.
 */
class CustomHomeFragment : AbstractFragment() {

    /**
     * One instance serves as the page's "home" bridge and as the sender of every notification to
     * the page.
     */
    private val homeWebInterface = HomeWebInterface()
    private var webView: WebView? = null
    /**
     * The query results are kept in fields so that their change listeners can be removed when the
     * view goes away.
     */
    private var catalogue: RealmResults<RealmTraining>? = null
    private var featuredCommunications: RealmResults<RealmCommunication>? = null

    override fun getLayoutResource(): Int = R.layout.fragment_custom_home

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bridges are added before any URL is loaded, because a WebView injects added
        // interfaces only on the next page load.
        webView = view.findViewById<WebView>(R.id.homeWebView).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            addJavascriptInterface(homeWebInterface, "home")
            addJavascriptInterface(AppContentWebInterface(), "appContent")
            addJavascriptInterface(LearnerWebInterface(), "learner")
            addJavascriptInterface(NavigationWebInterface(requireActivity()), "navigation")
            addJavascriptInterface(UtilsWebInterface(requireActivity(), null), "utils")
            addJavascriptInterface(EnvironmentWebInterface(null), "environment")
            webViewClient = object : WebViewClient() {
                // Runs after each completed load, reloads included, so the page is told it is
                // displayed every time it is loaded.
                override fun onPageFinished(view: WebView, url: String?) {
                    homeWebInterface.beforeHomeDisplayed(view)
                }
            }
        }
        // The WebView is already set up when the base class runs its part of onViewCreated.
        super.onViewCreated(view, savedInstanceState)
        val realm = RealmManager.getDefaultRealm()
        catalogue = Training.allRealmTrainings(realm).apply {
            // Fires whenever the stored trainings change; between onDestroyView and the removal of
            // the listener, the null WebView makes it do nothing.
            addChangeListener(RealmChangeListener { webView?.let { homeWebInterface.onCatalogUpdated(it) } })
        }
        featuredCommunications = Communication.featuredCommunications(realm).apply {
            addChangeListener(RealmChangeListener { webView?.let { homeWebInterface.onFeaturedCommunicationsUpdated(it) } })
        }
        loadHome()
    }

    override fun configureStyle() {
        // The page brings its own style.
    }

    /**
     * When the asset cannot be resolved, the error is logged and the WebView stays empty; nothing
     * is retried.
     */
    private fun loadHome() {
        val uri = AssetsManager.sharedInstance().uriForFile(HOME_PAGE)
        if (uri == null) {
            LogUtils.e(TAG, "No custom home page at $HOME_PAGE")
            return
        }
        webView?.loadUrl(uri.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On the bus for the fragment's whole life, so the app going to the background (posted as
        // the activity stops) still reaches the page.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering here pairs with the registration in onCreate; events that arrive after
     * onDestroyView find a null WebView and are dropped.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The listeners are removed and the WebView is destroyed and cleared, so later listener calls
     * or bus events cannot reach a dead view.
     */
    override fun onDestroyView() {
        catalogue?.removeAllChangeListeners()
        featuredCommunications?.removeAllChangeListeners()
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, because a WebView may only be called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppForegroundEvent) {
        webView?.let { homeWebInterface.beforeAppForeground(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppBackgroundEvent) {
        webView?.let { homeWebInterface.beforeAppBackground(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserProfileUpdatedEvent) {
        webView?.let { homeWebInterface.onProfileUpdated(it) }
    }

    /**
     * The home shows no tab bar and hides the action bar's left button.
     */
    override fun showTabs(): Boolean = false

    override fun leftButtonMode(): ActionBarController.LeftButtonMode = ActionBarController.LeftButtonMode.HIDDEN

    override fun analyticsScreenViewName(): String = "CustomHome"

    companion object {
        private const val TAG = "CustomHomeFragment"
        /**
         * Path resolved by AssetsManager.uriForFile in loadHome.
         */
        const val HOME_PAGE = "customer/home/index.html"

        fun newInstance(): Fragment = CustomHomeFragment()
    }
}
