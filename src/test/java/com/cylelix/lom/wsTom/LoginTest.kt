package com.cylelix.lom.wsTom

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.utils.LoginManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val platform = PlatformTestRule()

    private val events = mutableListOf<Any>()

    inner class Recorder {
        @Subscribe
        fun onEvent(event: UserLoginSuccessEvent) {
            events.add(event)
        }

        @Subscribe
        fun onEvent(event: UserLoginFailedEvent) {
            events.add(event)
        }
    }

    private val recorder = Recorder()

    @Before
    fun register() = EventBus.getDefault().register(recorder)

    @After
    fun unregister() = EventBus.getDefault().unregister(recorder)

    @Test
    fun goodCredentialsLogTheLearnerIn() {
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        platform.await { events.isNotEmpty() }

        assertTrue(events.single() is UserLoginSuccessEvent)
        assertTrue(LoginManager.sharedInstance().userLogged())
        val learner = Learner.currentLearner()
        assertEquals("learner-alice", learner.uid)
        assertEquals("Alice Martin", learner.fullName)
    }

    @Test
    fun wrongCredentialsAreRefusedWithTheServerMessage() {
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "not-her-password")
        platform.await { events.isNotEmpty() }

        assertEquals("Wrong login or password.", (events.single() as UserLoginFailedEvent).reason)
        assertFalse(LoginManager.sharedInstance().userLogged())
    }
}
