package com.cylelix.lom.shell

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.catalog.CatalogFragment
import com.cylelix.lom.events.HomeUpdatedEvent
import com.cylelix.lom.introduction.IntroductionActivity
import com.cylelix.lom.login.LoginActivity
import com.cylelix.lom.splash.SplashActivity
import com.cylelix.lom.tos.TOSActivity
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.tos.ToSManager
import com.cylelix.lom.welcome.WelcomeActivity
import com.cylelix.lom.wsTom.PlatformTestRule
import com.facebook.drawee.backends.pipeline.Fresco
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the launcher's splash screen to the first screen the learner sees.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun aFirstLaunchReachesTheLoginScreen() {
        // setup() runs the splash screen's lifecycle, where it picks the next screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // No video introduction is shipped and nobody is logged in: the login comes first.
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // The splash screen finishes so that Back cannot return to it.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aLoggedInLearnerGoesThroughTheIntroductionAndWelcomeToTheMainScreenWithItsTabs() {
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        // Login is asynchronous; the rest of the test needs a logged-in learner.
        platform.await { LoginManager.sharedInstance().userLogged() }
        // Her first login was synchronised at an earlier launch: the main screen refreshes it all.
        PreferencesUtils.set("has_first_logged", true)

        // The shipped introduction comes first: its pages, then Start on the last one.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val introduction = next(splash, IntroductionActivity::class.java)
        val pager = introduction.findViewById<ViewPager>(R.id.viewPager)
        // The shipped introduction has 3 pages.
        assertEquals(3, pager.adapter!!.count)
        // Index 2 is the last page, where Continue acts as Start. Idling lets the page change be
        // handled first.
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        introduction.findViewById<View>(R.id.continueButton).performClick()

        // Then the welcome screen, once enabled; Continue opens the main screen.
        val welcome = next(introduction, WelcomeActivity::class.java)
        welcome.findViewById<View>(R.id.endButton).performClick()
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MultiMainActivity::class.java.name, next.component?.className)

        // The listener is registered before the main screen is built, so no home update can be
        // missed.
        val homeUpdates = mutableListOf<HomeUpdatedEvent>()
        val homeListener = object {
            @Subscribe
            fun onEvent(event: HomeUpdatedEvent) { homeUpdates.add(event) }
        }
        // Registered on the default bus, where the main screen posts its home updates.
        EventBus.getDefault().register(homeListener)
        // The main screen is built from the welcome screen's intent, so it gets that intent's
        // extras.
        val main = Robolectric.buildActivity(MultiMainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(main.isFinishing)
        val tabBar = main.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        assertEquals(View.VISIBLE, tabBar.visibility)
        // The configured tabs, in order (the apps tab only comes with home sections).
        val icons = (0 until tabBar.itemsCount).map { tabBar.getItem(it).drawableRes }
        assertEquals(listOf(R.drawable.bottom_navigation_wall_selector, R.drawable.bottom_navigation_trainings_selector,
                R.drawable.bottom_navigation_search_selector, R.drawable.bottom_navigation_profile_selector), icons.take(4))
        // The configuration starts on the trainings tab, whose screen is shown.
        assertEquals(1, tabBar.currentItem)
        assertTrue(main.currentFragment is CatalogFragment)
        // The trainings tab's screen is the only back stack entry.
        assertEquals(1, main.supportFragmentManager.backStackEntryCount)

        // The tabs rebuilt on the platform's home sections keep the trainings tab selected.
        platform.await { homeUpdates.isNotEmpty() }
        // Unregisters so the listener does not stay on the shared default bus after this test.
        EventBus.getDefault().unregister(homeListener)
        assertEquals(1, tabBar.currentItem)
    }

    @Test
    fun termsAcceptedOnTheMainScreenAreNotAskedAgainAtTheNextStart() {
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        platform.await { LoginManager.sharedInstance().userLogged() }
        // Both marked as seen, so the splash screen goes straight to the main screen.
        PreferencesUtils.set(IntroductionActivity.HAS_SEEN_INTRODUCTION, true)
        PreferencesUtils.set(NavigationUtils.HAS_SEEN_WELCOME, true)
        // Alice accepted v2 of the terms; the platform's are now at v3.
        platform.server.data.tos.addProperty("version", 3)

        val main = start()
        // The terms screen starts only once the platform's check has answered.
        platform.await { shadowOf(main).peekNextStartedActivity() != null }
        val terms = next(main, TOSActivity::class.java)
        terms.findViewById<View>(R.id.acceptButton).performClick()
        platform.await { terms.isFinishing }
        // The platform records version 3 as accepted by "learner-alice".
        assertEquals(3, platform.server.data.tosVersions["learner-alice"])

        // At the next start the platform's answer to the check asks for nothing.
        PreferencesUtils.remove("tos_enabled")
        val again = start()
        // Removing "tos_enabled" forces a fresh check; this waits for its answer.
        platform.await { ToSManager.tosEnabled() }
        // Drains every started activity until none is left, and none may be the terms screen.
        assertTrue(generateSequence { shadowOf(again).nextStartedActivity }.none { it.component?.className == TOSActivity::class.java.name })
    }

    /**
     * Builds the main screen from the intent the splash screen starts, which holds only when
     * introduction and welcome are already seen.
     */
    private fun start(): MultiMainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return Robolectric.buildActivity(MultiMainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    /**
     * Fails unless the next started activity is of the expected class, then builds that activity
     * with the same intent.
     */
    private fun <T : Activity> next(from: Activity, expected: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(expected.name, intent.component?.className)
        return Robolectric.buildActivity(expected, intent).setup().get()
    }
}
