/*
 * Checks that an openURL sequence, handed to OpenUrlManager as a navigation event, starts a view
 * intent on its URL. The sequence is then counted as completed with one session.
 */
package com.cylelix.lom.sequences.types

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.utils.openUrl.OpenUrlManager
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenUrlSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun anOpenUrlActivityOpensItsApplicationAndIsDone() {
        val sequence = SequenceTypes.sequence("meeting", "openURL") { seq ->
            seq.url = "meetings://join?room=42"
            seq.androidRequestedApplicationName = "Meetings"
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // The main screen hands the activity's navigation event to the manager.
        OpenUrlManager.sharedInstance().handleOpenURL(activity, NavigationEvent(NavigationEvent.NavigationEventType.Sequence, sequence = sequence))
        SequenceTypes.idle()

        // Robolectric records activities started from the test activity; nextStartedActivity takes
        // the next recorded one and returns null if there is none.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("meetings://join?room=42", started.dataString)
        assertTrue(sequence.isCompleted)
        // The single open makes exactly one session.
        assertEquals(1, sequence.sessionsCount)
    }
}
