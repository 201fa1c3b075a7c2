/*
 * Runs web-based login inside a child InAppBrowserFragment and reloads the login page from a
 * cleared cookie state each time the fragment resumes. onCreate builds the WebViewClient and
 * attaches or re-finds the browser fragment. loadWebLogin, reached from onResume and from the
 * browser's reload runnable, sets initialLoadingInProgress before loading. The client's
 * onPageFinished then calls showLoginMode once per load.
 */
package com.cylelix.lom.login

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cylelix.lom.R
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.players.browser.InAppBrowserFragment
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.web.WebUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class LoginWebFragment : AbstractLoginFragment() {

    /**
     * True from loadWebLogin until the first page finish, so redirects that finish later pages do
     * not call showLoginMode again.
     */
    protected var initialLoadingInProgress: Boolean = false
    protected var webviewFragment: InAppBrowserFragment? = null
    protected var webClient: WebViewClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webClient = object : WebViewClient() {
            override fun onPageFinished(webview: WebView, url: String) {
                if (initialLoadingInProgress) {
                    showLoginMode()
                    initialLoadingInProgress = false
                }
            }

            // Switches to login mode on every error whatever the flag, so a later onPageFinished
            // in the same load can call showLoginMode a second time.
            override fun onReceivedError(webview: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(webview, errorCode, description, failingUrl)
                showLoginMode()
            }

            // Returning false lets the WebView itself load every navigation, including redirects.
            override fun shouldOverrideUrlLoading(webview: WebView, url: String): Boolean {
                return false
            }
        }

        if (savedInstanceState == null) {
            webviewFragment = InAppBrowserFragment.newInstance(null, localized("LoginViewController.title"), true, false)
            // commitNow attaches the fragment synchronously, so it exists before reloadRunnable is
            // set below.
            childFragmentManager.beginTransaction().replace(R.id.loginLayout, webviewFragment!!).commitNow()
        } else {
            // After recreation the child fragment manager has restored the browser, so it is
            // looked up rather than recreated; the !! below throws if none is found.
            webviewFragment = childFragmentManager.findFragmentById(R.id.loginLayout) as InAppBrowserFragment?
        }
        webviewFragment!!.reloadRunnable = Runnable { this.loadWebLogin() }
    }

    override fun onResume() {
        super.onResume()
        loadWebLogin()
    }

    protected open fun loadWebLogin() {
        // Set before loading so the first onPageFinished of this load is recognised.
        initialLoadingInProgress = true
        WebUtils.clearCookies(requireContext())
        webviewFragment?.setWebViewClient(webClient)
        webviewFragment?.loadUrl(loginUrl)
        EventBus.getDefault().post(ShowLoadingEvent())
    }

    open val loginUrl: String
        get() = AppConfig.sharedInstance().loginUrl()

    @Subscribe
    override fun onEvent(event: UserLoginFailedEvent) {
        super.onEvent(event)
    }

    override fun analyticsScreenViewName(): String {
        return "LoginWeb"
    }

    override fun getLayoutResource(): Int =
        R.layout.fragment_login_web

    companion object {
        fun newInstance(): LoginWebFragment {
            return LoginWebFragment()
        }
    }
}
