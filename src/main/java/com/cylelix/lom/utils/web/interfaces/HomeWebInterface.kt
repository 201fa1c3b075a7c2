/*
 * Bridges the home page. The page can call three methods: one checks whether random activities are
 * available, one opens the shake-and-learn dialog and one reports the bridge version. Six
 * host-side methods call ToM.home hooks in the page. Each posts its script on the WebView after
 * 300 ms and passes no callback, so the script's result is ignored.
 */
package com.cylelix.lom.utils.web.interfaces

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.NavigationUtils
import io.realm.Realm

class HomeWebInterface : BaseWebInterface() {

    @JavascriptInterface
    fun isShakeAndLearnPossible(): Boolean {
        // The realm is opened and closed within this call, and the result is true only when at
        // least one random activity is available.
        val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())
        val recap = Sequence.availableRandomActivitiesCount(realm) > 0
        realm.close()
        return recap
    }

    @JavascriptInterface
    fun shakeAndLearn() {
        NavigationUtils.showShakeAndLearnDialog()
    }

    fun beforeHomeDisplayed(webView: WebView) {
        // postDelayed runs the script on the WebView's UI thread, which evaluateJavascript
        // requires.
        webView.postDelayed({ webView.evaluateJavascript("ToM.home.beforeHomeDisplayed();", null) },
            300)
    }

    fun onProfileUpdated(webView: WebView) {
        // The three data hooks share onDataUpdated and differ only in the string key: profile,
        // catalog or featuredCommunications.
        webView.postDelayed({ webView.evaluateJavascript("ToM.home.onDataUpdated(\"profile\");", null) },
            300)
    }

    fun onCatalogUpdated(webView: WebView) {
        webView.postDelayed({ webView.evaluateJavascript("ToM.home.onDataUpdated(\"catalog\");", null) },
            300)
    }

    fun onFeaturedCommunicationsUpdated(webView: WebView) {
        webView.postDelayed(
            {
                webView.evaluateJavascript(
                    "ToM.home.onDataUpdated(\"featuredCommunications\");",
                    null
                )
            },
            300
        )
    }

    fun beforeAppForeground(webView: WebView) {
        webView.postDelayed({ webView.evaluateJavascript("ToM.home.beforeAppForeground();", null) },
            300)
    }

    fun beforeAppBackground(webView: WebView) {
        webView.postDelayed({ webView.evaluateJavascript("ToM.home.beforeAppBackground();", null) },
            300)
    }

    @JavascriptInterface
    fun version(): Int {
        // A fixed number the page can read to tell which bridge methods exist.
        return 1
    }
}
