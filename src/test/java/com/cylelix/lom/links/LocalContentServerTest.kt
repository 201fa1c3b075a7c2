package com.cylelix.lom.links

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.players.browser.InAppBrowserFragment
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
        RealmManager.getDefaultRealm().executeTransaction { r ->
            r.createObject(RealmTraining::class.java, "t-site").apply {
                title = "Shared documents"
                type = TrainingType.WEB_CONTENT.intValue
                indexFilename = "start.html"
                isAccessible = true
            }
        }
        val training = EntitiesFactory.entityForUID<TrainingWebContent>("Training", "t-site")!!
        training.rootFolder.mkdirs()
        training.rootFolder.resolve("start.html").writeText("<html><head><title>Docs</title></head><body><h1>Invite, edit, comment</h1></body></html>")

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val browser = InAppBrowserFragment.newInstanceForTraining(training, null)
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, browser).commitNow()
        val webView = shadowOf(browser.requireView().findViewById<WebView>(R.id.webView))
        for (name in listOf("appContent", "learner", "navigation", "utils", "environment")) {
            assertNotNull(name, webView.getJavascriptInterface(name))
        }

        // The page comes from the loopback server, over its own certificate, with the app's
        // script library put in its head.
        val url = webView.lastLoadedUrl
        assertTrue(url, url.matches(Regex("https://localhost:\\d+/start.html")))
        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.sslSocketFactory = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustingAll), null) }.socketFactory
        val page = connection.inputStream.bufferedReader().use { it.readText() }
        assertEquals(200, connection.responseCode)
        assertTrue(page, page.startsWith("<html><head><script type=\"text/javascript\" src=\"android_asset/ToM.js\"></script><title>Docs</title>"))
        assertTrue(page, page.contains("<h1>Invite, edit, comment</h1>"))
        host.pause().stop().destroy()
    }

    private val trustingAll = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }
}
