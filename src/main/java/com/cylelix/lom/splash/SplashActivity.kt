/*
 * Shows a splash screen, records the app launch and then sends the user to the first onboarding
 * screen that applies, or to the main activity, before closing itself. onCreate sets up the layout
 * and colours and registers the launch. onResume sends the launch analytics and then calls
 * splashscreenCompleted. That method tries the video introduction, login, introduction and welcome
 * screens in order. POPULATE builds skip both the analytics and the navigation.
 */
package com.cylelix.lom.splash

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.cylelix.framework.platform.PlatformUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        UIUtils.colorNavigationBar(this, Color.BLACK)

        // Resets the application-wide launchRunnable to null each time the splash screen is
        // created.
        LOMCoreApplication.launchRunnable = null
        val backgroundColor = StyleManager.sharedInstance().colorForKey("splashscreen.background")
        findViewById<FrameLayout>(R.id.layout).setBackgroundColor(backgroundColor)
        // register app launch
        PlatformUtils.registerLaunch(applicationContext)
    }

    override fun onResume() {
        super.onResume()
        // tracking launch
        if (BuildType.currentBuildType() != BuildType.POPULATE) {
            EventsTrackingManager.trackView("Splashscreen")
            EventsTrackingManager.trackEvent("Launch", "Application")
            EventsTrackingManager.trackEvent("FirstLaunch", "Application", null, true)
        }
        // move to next screen
        splashscreenCompleted()
    }

    private fun splashscreenCompleted() {
        // POPULATE builds open no other screen and only close the splash.
        if (BuildType.currentBuildType() == BuildType.POPULATE) {
            finish()
            return
        }
        val context: Context = this
        // ensure we display everything required at the beginning of the app experience
        if (!NavigationUtils.showVideoIntroduction(context, null)
            && !NavigationUtils.showLogin(context, null)
            && !NavigationUtils.showIntroduction(context, null)
            && !NavigationUtils.showWelcome(context, null)
        ) {
            // Reached only when all four show* calls return false. Because && short-circuits, the
            // first call that returns true ends the chain and the later checks never run.
            NavigationUtils.showMainActivity(context, null)
        }
        // Runs on every non-POPULATE path, whichever screen was opened, so the splash does not
        // stay on the back stack.
        finish()
    }
}
