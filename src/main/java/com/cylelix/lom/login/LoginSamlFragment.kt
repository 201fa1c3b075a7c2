/*
 * Runs SAML login, either in the embedded web view or in an external browser, depending on a
 * configuration fetched in loadWebLogin. For the embedded case, the WebViewClient built in
 * onCreate watches navigations, and when the page returns to the login host after visiting another
 * domain it shows loading and starts a timeout on the shared handler. For the external case,
 * preference flags record that a browser was launched, so that on resume the fragment either
 * dismisses itself or forwards an auto-login token from its arguments. Login events then either
 * log in with the token or load the logout URL after a failure.
 */
package com.cylelix.lom.login

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.login.SamlLogoutEvent
import com.cylelix.lom.events.login.UserCreationCompletedEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.instances.InstancesManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.Authentication
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class LoginSamlFragment : LoginWebFragment() {

    /**
     * Read from the authConfig "outOfAppLogin" flag and false when that key is absent; when true,
     * login runs in an external browser instead of the web view.
     */
    private var outOfAppLogin = false

    /**
     * Set by any navigation that is not to the login URL and did not start the timeout, and
     * cleared by loading the login URL itself or by a login failure.
     */
    private var didChangeDomain: Boolean = false

    private var loginURL: Uri? = null
    private var logoutURL: Uri? = null

    /**
     * Assigned in onCreate, so startTimer must not run before onCreate.
     */
    private lateinit var timer: Runnable

    /**
     * Dereferenced with !!, so reading it before the SAML config has set loginURL throws.
     */
    override val loginUrl: String
        get() = loginURL!!.toString()

    override fun analyticsScreenViewName(): String {
        return "LoginSAML"
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_login_saml
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Timeout action: it stops whatever the web view is loading and shows a localized
        // load-failure alert.
        timer = Runnable {
            val browser = webviewFragment
            browser?.webView?.stopLoading()
            AlertsUtils.alertError(localized("globals.error.webViewLoadingDidFail.message"))
        }
        webClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Only the first finished page switches to login mode; later page loads leave the
                // current mode alone.
                if (initialLoadingInProgress) {
                    showLoginMode()
                    initialLoadingInProgress = false
                }
            }

            // Example: with the login URL on host A, a navigation to host B sets the flag, then a
            // navigation to a host A path other than the login URL posts loading and starts the
            // 5000 ms timeout. A second non-login navigation on host A also starts it, since the
            // first one set the flag. Always returns false, so the web view loads every URL
            // itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.equals(loginUrl, ignoreCase = true)) {
                    didChangeDomain = false
                    return false
                }
                // Coming back to the login host after visiting another domain: show loading and start the timeout
                val loginUri = Uri.parse(loginUrl)
                val newUri =  Uri.parse(url)
                if (loginUri.host.equals(newUri.host, ignoreCase = true) && didChangeDomain) {
                    EventBus.getDefault().post(ShowLoadingEvent())
                    startTimer()
                } else {
                    didChangeDomain = true
                }
                return false
            }

            // Any load error returns to login mode, which also cancels a pending timeout.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                showLoginMode()
            }
        }
    }

    override fun onResume() {
        // Clears both out-of-app flags before super.onResume runs.
        val pref = PreferencesUtils.get("has_launched_browser_intent", false)
        if (pref) {
            reset()
        }
        super.onResume()
    }

    override fun onPause() {
        // Cancels the timeout so it cannot fire while the fragment is paused.
        stopTimer()
        super.onPause()
    }

    private fun startTimer() {
        // Clears everything pending on the shared handler first, so at most one timeout is queued
        // at a time.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(timer, REQUEST_TIMEOUT)
    }

    private fun stopTimer() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun showLoginMode() {
        super.showLoginMode()
        stopTimer()
    }

    override fun loadWebLogin() {
        loadingMessage.text = localized("globals.loading")
        showLoadingMode()

        // Set when an external-browser login was launched; arguments then decide whether to close
        // or to finish login with a token.
        val pref = PreferencesUtils.get("should_dismiss_on_application_resume", false)
        if (pref) {
            arguments?.let {
                // Declined terms: both flags are cleared and the app goes back to the video
                // introduction.
                if (it.getString("name") != null && it.getString("name") == "tosDeclined") {
                    resetAndClose()
                } else if (it.getString("name") != null && it.getString("name") == "autoLogin") {
                    // An empty or missing token posts nothing, so the fragment stays in loading
                    // mode.
                    val authToken: String? = it.getString("authToken")
                    val profileCreation: Boolean = it.getBoolean("profileCreation")
                    if (!android.text.TextUtils.isEmpty(authToken)) {
                        EventBus.getDefault().post(UserCreationCompletedEvent(authToken, profileCreation, null))
                    }
                } else {
                    resetAndClose()
                }
            }
            // Returns without fetching the config; with null arguments nothing else happens and
            // loading mode stays shown.
            return
        }

        // One-shot flag: it is removed and the config fetch is skipped only this time.
        val preferences: Boolean = PreferencesUtils.get("login_opened_another_screen", false)
        if (preferences) {
            PreferencesUtils.remove("login_opened_another_screen")
            return
        }

        // Fetches the SAML config and extracts its JSON body; the outcome is handled in doOnNext,
        // and doOnError offers a retry.
        manageObservable(Authentication.getSamlConfig()
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnNext({ it ->
                    val jsonObject = it as JSONObject
                    val authConfig = jsonObject.optJSONObject(AUTH_CONFIG_KEY)
                    val loginUrlString: String = authConfig.optString(LOGIN_URL_KEY)
                    val logoutUrlString: String = authConfig.optString(LOGOUT_URL_KEY)
                    outOfAppLogin = authConfig.optBoolean(OUT_OF_APP_KEY)
                    if (!TextUtils.isEmpty(loginUrlString)) {
                        // Placeholders in both URLs are resolved with URL-encoded values before
                        // parsing.
                        val resolvedLoginUrl: String = StringUtils.resolvedStringPlaceholders(loginUrlString, StringUtils.EscapingMethod.URLEncode, false)
                        val resolvedLogoutUrl: String = StringUtils.resolvedStringPlaceholders(logoutUrlString, StringUtils.EscapingMethod.URLEncode, false)
                        loginURL = Uri.parse(resolvedLoginUrl)
                        logoutURL = Uri.parse(resolvedLogoutUrl)
                        // Sets the flags read by onResume and loadWebLogin before handing off to
                        // the browser.
                        if (outOfAppLogin) {
                            PreferencesUtils.set("should_dismiss_on_application_resume", true)
                            PreferencesUtils.set("has_launched_browser_intent", true)

                            // Appends package name, app name, language and instance code as query
                            // parameters to the login URL sent to the browser.
                            loginURL = loginURL!!.buildUpon()
                                    .appendQueryParameter("bundleid", requireContext().packageName)
                                    .appendQueryParameter("appname", getString(R.string.app_name_override))
                                    .appendQueryParameter("applocale", LocalizationManager.getCurrentLanguageCode())
                                    .appendQueryParameter("instance", InstancesManager.sharedInstance().currentInstanceCode())
                                    .build()
                            IntentUtils.executeIntentIfAvailable(requireContext(), IntentUtils.newShowInBrowserIntent(loginURL.toString()))
                        } else {
                            // Embedded case: the superclass loads loginUrl into the web view.
                            super@LoginSamlFragment.loadWebLogin()
                        }
                    } else {
                        // An empty login URL counts as a failed config fetch; confirming the
                        // dialog returns to the video introduction and closes the activity.
                        EventsTrackingManager.trackError("LoginFailed", Exception("SAML configuration retrieval failed"))
                        DialogUtils.Builder().title("globals.standard.network.error.title")
                                .message("globals.standard.network.error.message")
                                .positive("globals.ok")
                                .positiveAction { _ ->
                                    NavigationUtils.showVideoIntroduction(requireContext(), null)
                                    activity?.finish()
                                }
                                .buildAndShow()
                    }
                })
                .doOnError { t: Throwable? ->
                    EventsTrackingManager.trackError("LoginFailed", Exception("SAML configuration retrieval failed", t))
                    // Network errors offer a retry that reruns the whole loadWebLogin, including
                    // the preference checks.
                    DialogUtils.Builder().title("globals.standard.network.error.title")
                            .message("globals.standard.network.error.message")
                            .positive("globals.ok")
                            .positiveAction { _ -> loadWebLogin() }
                            .buildAndShow()
                }
                .subscribeWith(SimpleDisposableObserver()))

    }

    /**
     * Clears both out-of-app flags so the next resume does not dismiss or re-forward a token.
     */
    private fun reset() {
        PreferencesUtils.set("should_dismiss_on_application_resume", false)
        PreferencesUtils.set("has_launched_browser_intent", false)
    }

    private fun resetAndClose() {
        reset()
        NavigationUtils.showVideoIntroduction(requireContext(), null)
        activity?.finish()
    }

    @Subscribe
    override fun onEvent(event: UserLoginWSEvent) {
        // The response is held in loginJSONData only for the updateInAppUser call, then cleared.
        loginJSONData = event.responseData
        LoginManager.sharedInstance().updateInAppUser(loginJSONData, event.afterProfileCreation)
        loginJSONData = null
    }

    @Subscribe
    override fun onEvent(event: UserCreationCompletedEvent) {
        // Flags are cleared first, so even an empty-token event ends the out-of-app state.
        reset()
        if (TextUtils.isEmpty(event.authToken)) {
            EventsTrackingManager.trackError("LoginFailed", Exception("Empty authToken"))
            AlertsUtils.alertInfo(localized("globals.standard.network.error.message"))
            return
        }
        EventBus.getDefault().post(ShowLoadingEvent())
        manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationToken(event.authToken, event.profileCreation))
        // Cancels any pending web view timeout once the token login has started.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe
    override fun onEvent(event: UserLoginFailedEvent) {
        super.onEvent(event)
        reset()
        PreferencesUtils.remove("login_opened_another_screen")
        // After a failure, loading the logout URL in the web view ends the identity-provider
        // session; the domain flag is then cleared so the next sequence starts fresh.
        if (logoutURL != null) {
            webviewFragment?.loadUrl(logoutURL!!.toString())
            EventBus.getDefault().post(ShowLoadingEvent())
        }
        didChangeDomain = false
    }

    @Subscribe
    fun onEvent(event: SamlLogoutEvent) {
        // A SAML logout restarts the full flow, including a fresh config fetch.
        loadWebLogin()
    }

    companion object {
        private const val REQUEST_TIMEOUT: Long = 5000
        /**
         * Lives in the companion object, so every instance shares it, and
         * removeCallbacksAndMessages(null) clears timeouts posted by any of them.
         */
        private val handler = Handler()
        private const val LOGIN_URL_KEY: String = "loginURL"
        private const val LOGOUT_URL_KEY: String = "logoutURL"
        private const val AUTH_CONFIG_KEY: String = "authConfig"
        private const val OUT_OF_APP_KEY: String = "outOfAppLogin"

        fun newInstance(options: Bundle?): LoginSamlFragment {
            return LoginSamlFragment().apply {
                arguments = options
            }
        }
    }
}
