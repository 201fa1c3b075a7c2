package com.cylelix.lom.comments

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.introduction.IntroductionActivity
import com.cylelix.lom.splash.SplashActivity
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.PlatformTestRule
import com.facebook.drawee.backends.pipeline.Fresco
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The main screen of a learner logged in on the platform stand-in, and the screens shown in it.
 */
class MainScreen(private val platform: PlatformTestRule) {
    lateinit var activity: MultiMainActivity

    fun open(login: String, password: String): MultiMainActivity {
        // Initialised once; later screens in the same process reuse it.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication())
        }
        // A learner who went through the introduction and welcome at an earlier launch.
        PreferencesUtils.set(IntroductionActivity.HAS_SEEN_INTRODUCTION, true)
        PreferencesUtils.set(NavigationUtils.HAS_SEEN_WELCOME, true)
        // The login finishes before the splash starts, so the splash routes straight to the main
        // screen.
        LoginManager.sharedInstance().logUserWithLoginPassword(login, password)
        platform.await { LoginManager.sharedInstance().userLogged() }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The main screen is built from the very intent the splash started, so it gets the
        // splash's extras.
        activity = Robolectric.buildActivity(MultiMainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        return activity
    }

    /**
     * Pushes fragment and waits until it is the screen shown.
     */
    fun <T : Fragment> show(fragment: T): T {
        NavigationUtils.showFragment(fragment)
        // Both checks are needed: currentFragment can already point at the fragment before it has
        // resumed.
        platform.await { activity.currentFragment === fragment && fragment.isResumed }
        return fragment
    }

    /**
     * Lets the main thread run what is due within duration (delayed posts, debounced clicks).
     */
    fun idle(duration: Duration = Duration.ofMillis(500)) {
        shadowOf(Looper.getMainLooper()).idleFor(duration)
    }

    /**
     * Lays out list as on a screen, so its rows exist.
     */
    fun layOut(list: RecyclerView) {
        val root = activity.window.decorView
        // The decor view may still be sized 0, so at least 1080 x 1920 is used and the rows are
        // measured as on a phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(1080), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(1920), View.MeasureSpec.EXACTLY))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    }
}
