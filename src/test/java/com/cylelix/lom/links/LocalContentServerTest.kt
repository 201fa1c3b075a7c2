/*
 * Checks that a stored web-content training is shown in the in-app browser and served from the
 * device itself. The first test writes a training record and its index file directly and hosts the
 * browser fragment in a bare activity. It then reads both the loaded page and the script that page
 * names over HTTPS from localhost. The second test goes through the main screen, the training
 * detail's download button and its confirmation dialog before reading the page. Both tests read
 * pages with fetch, which requires status 200.
 */
package com.cylelix.lom.links

import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.cylelix.lom.R
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.players.browser.InAppBrowserFragment
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

@RunWith(RobolectricTestRunner::class)
class LocalContentServerTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Test
    fun anInstalledWebTrainingIsServedOnThisDeviceWithTheAppBridges() {
        // The record's indexFilename "start.html" must match the file written below and the path
        // the loaded URL is expected to end with.
        RealmManager.getDefaultRealm().executeTransaction { r ->
            r.createObject(RealmTraining::class.java, "t-site").apply {
                title = "Shared documents"
                type = TrainingType.WEB_CONTENT.intValue
                indexFilename = "start.html"
                isAccessible = true
            }
        }
        // The entity is looked up from the record just stored, so its rootFolder is where the
        // served page is read from; the folder is created before the index is written into it.
        val training = EntitiesFactory.entityForUID<TrainingWebContent>("Training", "t-site")!!
        training.rootFolder.mkdirs()
        training.rootFolder.resolve("start.html").writeText("<html><head><title>Docs</title></head><body><h1>Invite, edit, comment</h1></body></html>")

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val browser = InAppBrowserFragment.newInstanceForTraining(training, null)
        // commitNow attaches the fragment synchronously, so its view and web view exist for the
        // checks that follow.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, browser).commitNow()
        val webView = shadowOf(browser.requireView().findViewById<WebView>(R.id.webView))
        // Each of these names must be registered on the web view as a JavaScript interface; the
        // name is the assertion message, so a missing bridge is reported by name.
        for (name in listOf("appContent", "learner", "navigation", "utils", "environment")) {
            assertNotNull(name, webView.getJavascriptInterface(name))
        }

        // The page comes from the loopback server, over its own certificate, with the app's
        // script library put in its head.
        val url = webView.lastLoadedUrl
        assertTrue(url, url.matches(Regex("https://localhost:\\d+/start.html")))
        val page = fetch(url)
        // The script tag must come first in the head, ahead of the file's own title, so the served
        // page differs from the file on disk only by that insertion.
        assertTrue(page, page.startsWith("<html><head><script type=\"text/javascript\" src=\"android_asset/ToM.js\"></script><title>Docs</title>"))
        assertTrue(page, page.contains("<h1>Invite, edit, comment</h1>"))

        // The script it names is served too: the ToM object, with the bridges and home hooks.
        val script = fetch(URL(URL(url), "android_asset/ToM.js").toString())
        for (member in listOf("var ToM", "appContent: window.appContent", "environment: window.environment", "onDataUpdated: function")) {
            assertTrue(member, script.contains(member))
        }
        host.pause().stop().destroy()
    }

    @Test
    fun aDownloadedWebTrainingOpensOnItsOwnIndex() {
        // Opening the main screen logs in and refreshes the catalogue, which is where the record
        // with uid training-web comes from.
        val main = platform.openMainScreen().get()
        NavigationUtils.showTraining(main, EntitiesFactory.entityForUID<TrainingWebContent>("Training", "training-web"))
        awaitUi { main.currentFragment is TrainingDetailFragment }
        main.currentFragment!!.requireView().findViewById<View>(R.id.trainingDetailDownloadButton).performClick()
        // The confirmation dialog is found by its tag "dialog"; the wait holds until its button is
        // shown, because clicking earlier would find no view.
        awaitUi { (main.supportFragmentManager.findFragmentByTag("dialog") as? DialogFragment)?.view?.findViewById<View>(R.id.button)?.isShown == true }
        (main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireView().findViewById<View>(R.id.button).performClick()

        awaitUi { main.currentFragment is InAppBrowserFragment }
        // The page read is whatever URL the browser loaded last, so the check passes only if the
        // download opened this training's own index.
        val page = fetch(shadowOf(main.currentFragment!!.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(page, page.contains("<h1>Shared documents</h1>"))
    }

    /**
     * Opens an HTTPS connection, asserts status 200 with the URL as the message, and returns the
     * whole body as text; the socket factory is set before responseCode, which is where the
     * connection is made.
     */
    private fun fetch(url: String): String {
        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.sslSocketFactory = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustingAll), null) }.socketFactory
        assertEquals(url, 200, connection.responseCode)
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Both checks return without throwing and no issuers are listed, so the handshake goes through
     * with the certificate the localhost server presents.
     */
    private val trustingAll = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }
}
