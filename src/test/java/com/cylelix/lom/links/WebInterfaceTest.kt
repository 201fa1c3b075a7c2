/*
 * Tests the bridge between web pages and the app. One test calls the app-content interface
 * directly, once for a stored training and once for an unknown id. The other opens the custom home
 * on the main screen and changes data on the test server. After each refresh it waits for the home
 * page's web view to be told which data set changed.
 */
package com.cylelix.lom.links

import android.webkit.WebView
import com.cylelix.lom.R
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.comments.MainScreen
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.home.CustomHomeFragment
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.platformserver.bool
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebInterfaceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Test
    fun aPageReadsAStoredTrainingThroughTheAppContentInterface() {
        RealmManager.getDefaultRealm().executeTransaction { r ->
            r.createObject(RealmTraining::class.java, "t-js").apply { title = "Fire safety"; code = "FIRE"; isAccessible = true }
        }
        val appContent = AppContentWebInterface()

        // The argument is a JSON string holding an id; the result is a JSON string whose fields
        // title, code and accessible mirror the stored record.
        val training = JSONObject(appContent.getTrainingCourse("""{"id": "t-js"}"""))
        assertEquals("Fire safety", training.getString("title"))
        assertEquals("FIRE", training.getString("code"))
        assertEquals(true, training.getBoolean("accessible"))
        // An unknown id yields the literal empty object "{}" rather than an error.
        assertEquals("{}", appContent.getTrainingCourse("""{"id": "unknown"}"""))
    }

    @Test
    fun theCustomHomeIsToldWhenTheCatalogueOrTheFeaturedCommunicationsChange() {
        val screen = MainScreen(platform)
        screen.open("alice", "alice-password")
        val home = screen.show(CustomHomeFragment.newInstance())
        val page = shadowOf(home.requireView().findViewById<WebView>(R.id.homeWebView))

        // The first communication not yet featured is marked featured, so the refresh below finds
        // a change.
        platform.server.data.communications.first { !it.bool("featured") }.addProperty("featured", true)
        Home.refreshFeaturedSynchronous(RealmManager.getDefaultRealm())
        // Only the last evaluated script is compared, so this wait must pass before the catalogue
        // change below replaces it.
        awaitUi { page.lastEvaluatedJavascript == "ToM.home.onDataUpdated(\"featuredCommunications\");" }

        platform.server.data.trainings.first().addProperty("title", "Welcome on board")
        // subscribe() starts the refresh without blocking; the awaitUi below waits for its effect.
        Trainings.refreshAllTrainings().subscribe()
        awaitUi { page.lastEvaluatedJavascript == "ToM.home.onDataUpdated(\"catalog\");" }
    }
}
