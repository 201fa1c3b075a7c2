package com.cylelix.lom.links

import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.web.interfaces.AppContentWebInterface
import com.cylelix.lom.wsTom.PlatformTestRule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

        val training = JSONObject(appContent.getTrainingCourse("""{"id": "t-js"}"""))
        assertEquals("Fire safety", training.getString("title"))
        assertEquals("FIRE", training.getString("code"))
        assertEquals(true, training.getBoolean("accessible"))
        assertEquals("{}", appContent.getTrainingCourse("""{"id": "unknown"}"""))
    }
}
