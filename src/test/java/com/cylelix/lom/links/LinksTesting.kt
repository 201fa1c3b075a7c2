package com.cylelix.lom.links

import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.lom.wsTom.services.api.Trainings
import com.facebook.drawee.backends.pipeline.Fresco
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Alice logged in on the platform stand-in, her catalogue stored, on the main screen (to destroy
 * after the test, so that it leaves the EventBus).
 */
fun PlatformTestRule.openMainScreen(): ActivityController<MultiMainActivity> {
    // Fresco is initialised only once across the tests of a run.
    if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication())
    LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
    // Login must finish before the catalogue refresh, which needs the logged-in user.
    await { LoginManager.sharedInstance().userLogged() }
    var refreshed = false
    // An error is rethrown to fail the test, rather than leaving awaitUi waiting.
    Trainings.refreshAllTrainings().subscribeBy(onComplete = { refreshed = true }, onError = { throw it })
    awaitUi { refreshed }
    // setup() runs the activity to resumed. The controller is returned so the caller can destroy
    // it.
    return Robolectric.buildActivity(MultiMainActivity::class.java).setup()
}
