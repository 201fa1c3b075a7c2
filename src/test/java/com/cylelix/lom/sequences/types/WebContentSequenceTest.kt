/*
 * Robolectric tests of the web content sequence type, observed through Robolectric's
 * ShadowWebView. The first builds a sequence with a root path and index file, then acts as the
 * page by calling the DataWebInterface registered as data. The others download a training from the
 * PlatformTestRule's server, open its activity through a link, and check the loaded URL and how
 * reported progress turns into viewed cards. openThePlatformsWebContent holds their shared steps:
 * download, wait for the browser, follow the link, wait for the fragment to resume.
 */
package com.cylelix.lom.sequences.types

import android.webkit.WebView
import com.cylelix.lom.R
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.players.browser.InAppBrowserFragment
import com.cylelix.lom.sequences.webContent.SequenceWebContentFragment
import com.cylelix.lom.trainingDetail.TrainingPath
import com.cylelix.lom.utils.web.interfaces.DataWebInterface
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebContentSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun theSiteReportsItsResultThroughTheDataInterface() {
        val sequence = SequenceTypes.sequence("site", "webContent") { seq ->
            seq.rootPath = "site"
            seq.indexFilename = "start.html"
            seq.cardsCount = 4
        }
        val fragment = SequenceTypes.show<SequenceWebContentFragment>(sequence)

        // The site's index is loaded with the app's interfaces.
        val webView = shadowOf(fragment.requireView().findViewById<WebView>(R.id.webContentWebView))
        assertTrue(webView.lastLoadedUrl.endsWith("site/start.html"))
        // Each named interface must be registered. The name is the assertion message, so a failure
        // reports which one is missing.
        for (name in listOf("data", "utils", "environment", "learner", "navigation", "parameters", "appContent")) {
            assertNotNull(name, webView.getJavascriptInterface(name))
        }

        // The page plays: it reads the stored result, then sends its own.
        val data = webView.getJavascriptInterface("data") as DataWebInterface
        // init() must return true before any value is set.
        assertTrue(data.init())
        // Each set takes a JSON object whose key and value are both strings. send() then applies
        // the collected values to the sequence.
        data.set("""{"key": "score", "value": "80"}""")
        data.set("""{"key": "success", "value": "true"}""")
        data.set("""{"key": "progress", "value": "100"}""")
        data.set("""{"key": "location", "value": "page-3"}""")
        data.send()
        SequenceTypes.idle()

        // The score string "80" becomes 80.0, success "true" marks it succeeded and progress "100"
        // completes it. location is kept in previousResult, an ArchivableMap.
        assertEquals(80.0, sequence.userScore, 0.0)
        assertTrue(sequence.isSucceeded)
        assertTrue(sequence.isCompleted)
        assertEquals("page-3", (sequence.previousResult as ArchivableMap<*>)["location"])
    }

    @Test
    fun thePlatformsWebContentOpensItsIndexFile() {
        val webView = openThePlatformsWebContent()

        val training = EntitiesFactory.entityForUID<Training>("Training", "training-web")!!
        // The expected URL is the file URI of index.html inside the training's updated assets
        // folder.
        assertEquals(File(training.updatedAssetsFolder(), "index.html").toURI().toString(), webView.lastLoadedUrl)
    }

    @Test
    fun thePlatformsWebContentCountsItsProgressAsAShareOfItsCards() {
        val data = openThePlatformsWebContent().getJavascriptInterface("data") as DataWebInterface
        // Fetched by the same training and activity uids that the link opens.
        val sequence = Sequence.sequenceForTraining("seq-web-content", "training-web")
        assertTrue(data.init())

        // Half way through its 8 cards.
        data.set("""{"key": "progress", "value": "50"}""")
        data.send()
        SequenceTypes.idle()
        assertEquals(4, sequence.viewedCardsCount)
        assertFalse(sequence.isCompleted)

        // A second send with 100 completes the same sequence.
        data.set("""{"key": "progress", "value": "100"}""")
        data.send()
        SequenceTypes.idle()
        assertTrue(sequence.isCompleted)
    }

    /** The web content of the platform's training, opened from a link once the training is downloaded. */
    private fun openThePlatformsWebContent(): ShadowWebView {
        val path = TrainingPath(platform).download("training-web")
        // After the download an InAppBrowserFragment is current, and the link is followed only
        // once it is.
        awaitUi { path.main.currentFragment is InAppBrowserFragment }
        path.link("training=training-web&activity=seq-web-content")
        // The WebView is read only once the fragment is resumed, so its view exists and the index
        // has been requested.
        awaitUi { (path.main.currentFragment as? SequenceWebContentFragment)?.isResumed == true }
        return shadowOf(path.main.currentFragment!!.requireView().findViewById<WebView>(R.id.webContentWebView))
    }
}
