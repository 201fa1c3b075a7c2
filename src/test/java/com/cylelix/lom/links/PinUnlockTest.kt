package com.cylelix.lom.links

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.model.realm.RealmUnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.pinLock.PinLockFragment
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.wsTom.PlatformTestRule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PinUnlockTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Test
    fun aPinLockedActivityOpensWithItsCodeOnly() {
        val realm = RealmManager.getDefaultRealm()
        realm.executeTransaction { r ->
            val training = r.createObject(RealmTraining::class.java, "t-pin").apply { title = "Fire drill"; isAccessible = true }
            val sequence = r.createObject(RealmSequence::class.java).apply { uid = "s-pin"; typeName = "introduction"; this.training = training }
            training.sequences.add(sequence)
            training.unlockConditions.add(r.createObject(RealmUnlockCondition::class.java).apply {
                uid = "uc-pin"
                type = "pin"
                data = """{"code": "1234", "description": "Ask your trainer"}"""
                this.training = training
                unlockedSequence = sequence
            })
        }
        val events = mutableListOf<NavigationEvent>()
        val listener = object {
            @Subscribe
            fun onEvent(event: NavigationEvent) {
                events.add(event)
            }
        }
        EventBus.getDefault().register(listener)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sequence = Sequence.sequenceForTraining("s-pin", "t-pin")
        fun unlocked() = realm.where(RealmUnlockCondition::class.java).equalTo("uid", "uc-pin").findFirst()!!.isTriggered
        fun opened() = events.filter { it.eventType == NavigationEvent.NavigationEventType.Sequence }

        // Opening the locked activity asks for its code instead.
        UnlockConditionManager.showSequence(host, sequence)
        val pin = events.single().fragment as PinLockFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, pin).commitNow()
        fun enter(code: String) {
            pin.requireView().findViewById<EditText>(R.id.pin_edit_text).setText(code)
            pin.requireView().findViewById<View>(R.id.yes_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        enter("0000")
        assertTrue(opened().isEmpty())
        assertFalse(unlocked())

        enter("1234")
        assertEquals("s-pin", opened().single().sequence!!.uid)
        assertTrue(unlocked())
        EventBus.getDefault().unregister(listener)
    }
}
