package com.cylelix.lom.links

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cylelix.lom.R
import com.cylelix.lom.catalog.all
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.model.realm.RealmUnlockCondition
import com.cylelix.lom.data.realm.RealmManager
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

    @Test
    fun aPinLockedActivityOpensWithItsCodeOnlyAndTheUnlockIsLoggedOnce() {
        val screen = platform.openMainScreen()
        val main = screen.get()
        val sequence = SequenceTypes.sequence("s-pin", "introduction")
        val realm = RealmManager.getDefaultRealm()
        realm.executeTransaction { r ->
            val training = r.where(RealmTraining::class.java).equalTo("uid", SequenceTypes.TRAINING_UID).findFirst()!!
            training.trainingDescription = "Fire drill"
            training.unlockConditions.add(r.createObject(RealmUnlockCondition::class.java).apply {
                uid = "uc-pin"
                type = "pin"
                data = """{"code": "1234", "description": "Ask your trainer"}"""
                this.training = training
                unlockedSequence = training.sequences.first()
            })
        }
        fun unlocked() = realm.where(RealmUnlockCondition::class.java).equalTo("uid", "uc-pin").findFirst()!!.isTriggered
        fun unlocksLogged() = FirebaseAnalytics.getInstance(main).loggedEvents.count { it.name == "UnlockCondition_UnlockedByPin" }
        val earlierUnlocks = unlocksLogged()
        NavigationUtils.showTraining(main, sequence.training)
        awaitUi { (main.currentFragment as? TrainingDetailFragment)?.isResumed == true }

        // Tapping the locked activity in the training asks for its code instead.
        main.currentFragment!!.requireView().all<TrainingContentItemView>().single().performClick()
        awaitUi { (main.currentModalFragment as? PinLockFragment)?.isResumed == true }
        val pin = main.currentModalFragment as PinLockFragment
        fun enter(code: String) {
            pin.requireView().findViewById<EditText>(R.id.pin_edit_text).setText(code)
            pin.requireView().findViewById<View>(R.id.yes_button).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }

        enter("0000")
        assertTrue(main.currentFragment is TrainingDetailFragment && main.currentModalFragment === pin)
        assertFalse(unlocked())

        enter("1234")
        awaitUi { (main.currentFragment as? SequenceFragment)?.isResumed == true && main.currentModalFragment !is PinLockFragment }
        assertTrue(unlocked())
        assertEquals(1, unlocksLogged() - earlierUnlocks)
        screen.pause().stop().destroy()
    }
}
