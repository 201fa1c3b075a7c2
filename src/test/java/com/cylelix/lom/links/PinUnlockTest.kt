/*
 * Tests opening an activity that an unlock condition locks, by entering its code.
 * openLockedTraining logs in, adds one condition holding the code 1234 to the catalogue training
 * and shows that training's detail. tapTheActivity then taps its single content item, enter types
 * a code and presses the confirm button, and logged counts analytics events by name. Each test
 * records the counts before acting and asserts only on the difference, so events logged during
 * setup are not counted.
 */
package com.cylelix.lom.links

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.catalog.all
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.model.realm.RealmUnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.dialogs.nearable.NearableDialogFragment
import com.cylelix.lom.pinLock.PinLockFragment
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.types.SequenceTypes
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.trainingDetail.content.TrainingContentItemView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.PlatformTestRule
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PinUnlockTest {
    @get:Rule
    val platform = PlatformTestRule()

    /**
     * The main screen on a training whose only activity a condition of [type] with the code 1234
     * locks.
     */
    private fun openLockedTraining(type: String): MultiMainActivity {
        // The main screen is opened first because it stores the catalogue holding the training
        // changed below.
        val main = platform.openMainScreen().get()
        // The sequence is obtained before the transaction; its training is what gets shown once
        // the condition is in place.
        val sequence = SequenceTypes.sequence("s-pin", "introduction")
        RealmManager.getDefaultRealm().executeTransaction { r ->
            val training = r.where(RealmTraining::class.java).equalTo("uid", SequenceTypes.TRAINING_UID).findFirst()!!
            training.trainingDescription = "Fire drill"
            // The condition is created in the same transaction and added to the training's list,
            // and its training and unlockedSequence fields point back at it, so the link holds
            // both ways.
            training.unlockConditions.add(r.createObject(RealmUnlockCondition::class.java).apply {
                uid = "uc-pin"
                this.type = type
                // The data JSON carries the code, a description and a beacon identifier; these
                // tests only ever type the code.
                data = """{"code": "1234", "description": "Ask your trainer", "identifiers": ["beacon-1"]}"""
                this.training = training
                unlockedSequence = training.sequences.first()
            })
        }
        NavigationUtils.showTraining(main, sequence.training)
        // Waits for the detail fragment to be resumed, not merely current, so the tap that follows
        // reaches a live view.
        awaitUi { (main.currentFragment as? TrainingDetailFragment)?.isResumed == true }
        return main
    }

    private fun tapTheActivity(main: MultiMainActivity) =
            main.currentFragment!!.requireView().all<TrainingContentItemView>().single().performClick()

    private fun enter(pin: PinLockFragment, code: String) {
        pin.requireView().findViewById<EditText>(R.id.pin_edit_text).setText(code)
        pin.requireView().findViewById<View>(R.id.yes_button).performClick()
        // Advances the main looper by 600 ms, so work posted with a delay after the press runs
        // before the caller checks state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun logged(main: MultiMainActivity, event: String) =
            FirebaseAnalytics.getInstance(main).loggedEvents.count { it.name == "UnlockCondition_$event" }

    @Test
    fun aPinLockedActivityOpensWithItsCodeOnlyAndTheUnlockIsLoggedOnce() {
        val main = openLockedTraining("pin")
        // Queried again on each call, so it reflects the stored isTriggered flag at that moment.
        fun unlocked() = RealmManager.getDefaultRealm().where(RealmUnlockCondition::class.java).equalTo("uid", "uc-pin").findFirst()!!.isTriggered
        val earlierUnlocks = logged(main, "UnlockedByPin")

        // Tapping the locked activity in the training asks for its code instead.
        tapTheActivity(main)
        awaitUi { (main.currentModalFragment as? PinLockFragment)?.isResumed == true }
        val pin = main.currentModalFragment as PinLockFragment

        // A wrong code must leave both the detail screen and the same pin dialog in place, with
        // the condition still untriggered.
        enter(pin, "0000")
        assertTrue(main.currentFragment is TrainingDetailFragment && main.currentModalFragment === pin)
        assertFalse(unlocked())

        enter(pin, "1234")
        // Waits until the sequence screen is resumed and the pin dialog is no longer the modal
        // fragment.
        awaitUi { (main.currentFragment as? SequenceFragment)?.isResumed == true && main.currentModalFragment !is PinLockFragment }
        assertTrue(unlocked())
        // A difference of exactly 1 means the unlock is logged once, not again during the
        // navigation that follows.
        assertEquals(1, logged(main, "UnlockedByPin") - earlierUnlocks)
    }

    @Test
    fun aBeaconLockedActivityOpenedWithItsCodeIsLoggedAsABeaconPin() {
        // The "nearable" type sends the tap through the beacon dialog instead of straight to the
        // pin dialog.
        val main = openLockedTraining("nearable")
        val earlierUnlocks = logged(main, "UnlockedByPin")
        val earlierBeaconUnlocks = logged(main, "UnlockedByBeaconPin")

        // Bluetooth is off: the beacon's dialog opens on its code page, whose button asks for it.
        tapTheActivity(main)
        val dialog = { main.supportFragmentManager.findFragmentByTag("dialog") }
        // The fragment under the tag "dialog" is looked up afresh on each call, because the first
        // dialog is replaced by a NearableDialogFragment after its button is pressed.
        awaitUi { dialog()?.view?.findViewById<View>(R.id.yes_button)?.isShown == true }
        dialog()!!.requireView().findViewById<View>(R.id.yes_button).performClick()
        awaitUi { (dialog() as? NearableDialogFragment)?.view?.isShown == true }
        // That dialog holds more than one view with this id, so the one currently shown is picked;
        // single fails if none or several are shown.
        dialog()!!.requireView().all<View>().single { it.id == R.id.yes_button && it.isShown }.performClick()
        awaitUi { (main.currentModalFragment as? PinLockFragment)?.isResumed == true }

        enter(main.currentModalFragment as PinLockFragment, "1234")
        awaitUi { (main.currentFragment as? SequenceFragment)?.isResumed == true }
        assertEquals(1, logged(main, "UnlockedByBeaconPin") - earlierBeaconUnlocks)
        // No plain pin unlock may be counted, so the beacon path logs under its own event name
        // only.
        assertEquals(0, logged(main, "UnlockedByPin") - earlierUnlocks)
    }
}
