package com.cylelix.lom.links

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.cylelix.lom.MyFirebaseMessagingService
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.wsTom.PlatformTestRule
import com.google.android.material.R as MaterialR
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Test
    fun aPushReceivedOnTheMainScreenOffersItsLinkAndTheTokenIsSent() {
        val screen = platform.openMainScreen()
        val main = screen.get()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

        service.onMessageReceived(RemoteMessage(bundleOf("pw_msg" to "1", "title" to "Your onboarding is ready",
                "l" to "com.cylelix.lom://deeplink?name=showContent&training=training-onboarding")))
        awaitUi { main.findViewById<View>(MaterialR.id.snackbar_action) != null }
        assertEquals("Your onboarding is ready", main.findViewById<TextView>(MaterialR.id.snackbar_text).text.toString())
        main.findViewById<View>(MaterialR.id.snackbar_action).performClick()
        awaitUi { (main.currentFragment as? TrainingDetailFragment)?.isResumed == true }

        service.onNewToken("token-1")
        awaitUi { platform.server.data.pushTokens["learner-alice"]?.contains("token-1") == true }
        screen.pause().stop().destroy()
    }
}
