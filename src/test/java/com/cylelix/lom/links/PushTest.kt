/*
 * Tests what a received push message does, depending on whether the main screen is in the
 * foreground. In the first test the message shows as a snackbar whose action opens the linked
 * training, and a new token reaches the test server under the learner's id. In the second test the
 * screen is stopped, so the message becomes a notification. Its tap intent is then followed
 * through DeeplinkActivity into the main activity.
 */
package com.cylelix.lom.links

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.cylelix.lom.DeeplinkActivity
import com.cylelix.lom.MultiMainActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Test
    fun aPushReceivedOnTheMainScreenOffersItsLinkAndTheTokenIsSent() {
        val screen = platform.openMainScreen()
        val main = screen.get()
        // setupService creates the service and runs its onCreate, so its handlers can be called
        // directly.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

        // The bundle is the message data: a title, and a link under "l" that is a deep link to the
        // onboarding training.
        service.onMessageReceived(RemoteMessage(bundleOf("pw_msg" to "1", "title" to "Your onboarding is ready",
                "l" to "com.cylelix.lom://deeplink?name=showContent&training=training-onboarding")))
        // Waits until the snackbar action view exists before reading the text shown beside it.
        awaitUi { main.findViewById<View>(MaterialR.id.snackbar_action) != null }
        assertEquals("Your onboarding is ready", main.findViewById<TextView>(MaterialR.id.snackbar_text).text.toString())
        main.findViewById<View>(MaterialR.id.snackbar_action).performClick()
        awaitUi { (main.currentFragment as? TrainingDetailFragment)?.isResumed == true }

        service.onNewToken("token-1")
        // Tokens are kept per learner id; the wait ends once the logged learner's list holds the
        // new token.
        awaitUi { platform.server.data.pushTokens["learner-alice"]?.contains("token-1") == true }
        screen.pause().stop().destroy()
    }

    @Test
    fun aPushReceivedInTheBackgroundIsANotificationWhoseTapOpensItsLink() {
        val screen = platform.openMainScreen()
        // Pausing and stopping the screen before the message arrives is what makes it a
        // notification instead of a snackbar.
        screen.pause().stop()
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundleOf("pw_msg" to "1",
                "title" to "Your onboarding is ready", "l" to "com.cylelix.lom://deeplink?name=showContent&training=training-onboarding")))

        val application = RuntimeEnvironment.getApplication()
        // single fails unless exactly one notification was posted.
        val notification = shadowOf(application.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Your onboarding is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The tap intent is resolved through the package manager, so this checks that the manifest
        // routes it to DeeplinkActivity.
        val opener = Class.forName(application.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
        assertEquals(DeeplinkActivity::class.java, opener)
        val link = Robolectric.buildActivity(DeeplinkActivity::class.java, tap).setup().get()
        // The main activity is built from the intent DeeplinkActivity started, so the link reaches
        // it as it would on a real tap.
        val main = Robolectric.buildActivity(MultiMainActivity::class.java, shadowOf(link).nextStartedActivity).setup().get()
        awaitUi { (main.currentFragment as? TrainingDetailFragment)?.isResumed == true }
    }
}
