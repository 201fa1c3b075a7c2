/*
 * Shows an intro screen with a looping, full-bleed customer video (or a fallback image), a styled
 * logo and a start button, then routes the user to login, introduction, welcome or the main
 * screen. onCreate sets the player flags and style, and onResume either resumes a login in
 * progress or loads the media. Tapping start runs startAction, but when the logo type is ANIMATED
 * it first waits for the logo animation to finish. startAction picks an instance, then continues
 * login or navigation. Event-bus handlers swap the logo and button for a loading view while a
 * guest login runs.
 */
package com.cylelix.lom.videoIntroduction

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlaybackException
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.types.VideoIntroductionLogoType
import com.cylelix.lom.events.loading.HideLoadingAsGuestEvent
import com.cylelix.lom.events.loading.ShowLoadingAsGuestEvent
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.players.video.AbstractVideoPlayerActivity
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.instances.InstancesManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.views.AnimationDrawableCallback
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_video_introduction.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * VideoIntroductionActivity
 */

class VideoIntroductionActivity : AbstractVideoPlayerActivity() {
    // region Communs
    private val assetsManager = AssetsManager.sharedInstance()
    private val appConfig = AppConfig.sharedInstance()
    private val style = StyleManager.sharedInstance()
    private val loginManager = LoginManager.sharedInstance()
    private val instancesManager = InstancesManager.sharedInstance()

    private lateinit var logoType: VideoIntroductionLogoType
    private var rocketAnimation: AnimationDrawable?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reset orientation
        UIUtils.resetOrientation(this)
        // Inherited player settings, assigned here so they already hold when onResume later calls
        // initialize().
        centerCrop = true
        shouldDisplayControls = false
        shouldLoopVideo = true

        // Style
        configureStyle()

        // Initialisations
        startButton.setOnClickListener {
            // Animated logo
            if (logoType == VideoIntroductionLogoType.ANIMATED)  {
                // If the rocket drawable could not be loaded, rocketAnimation is null and tapping
                // start does nothing.
                rocketAnimation?.let {
                    // The callback calls startAction only once the animation reports completion,
                    // so navigation waits for the logo animation.
                    it.callback = object : AnimationDrawableCallback(it, animationView) {
                        override fun onAnimationComplete() {
                            startAction()
                        }
                    }

                    it.start()
                }
            } else {
                startAction()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Cleanup
        cleanupStates()

        // Logged
        if (this.loginManager.loginRequired() && this.loginManager.userLogged()) {
            this.continueLoginProcess()
            return
        }

        // Plays the video only when the asset file exists, otherwise it shows the static jpg
        // instead.
        if (assetsManager.fileExists("customer/videoIntroduction/videoIntroduction.mp4")) {
            this.initialize()
        } else {
            this.defaultToImage()
        }


        // DLC
        Utils.checkDLC(this)
    }

    /**
     * Override
     */

    override fun handleOptions() {
        // Only an "autoLogin" option with an instance code acts here; any other name, or a missing
        // bundle or key, leaves the screen as is.
        val options = options ?: return

        val name = options.getString("name") ?: return
        if (name.equals("autoLogin", ignoreCase = true)) {
            val instanceCode = options.getString("instance") ?: return

            // A present but empty instance code is still ignored, so no instance is reset.
            if (!TextUtils.isEmpty(instanceCode)) {
                instancesManager.resetCurrentInstance()
                instancesManager.setCurrentInstanceCode(instanceCode)
                goToNextActivity()
            }
        }
    }

    /**
     * UI
     */

    private fun configureStyle() {
        // Style button
        startButton.styleMaterial("videoIntroduction.button", text = "VideoIntroductionViewController.start.button".localized())

        // Style logo
        configureLogo()

        // Style gradient
        if (style.hasValueForKey("videoIntroduction.overlay.end")) {
            // Only the end key is checked; the start colour is read from the style even if it is
            // not defined.
            gradientView.background = DrawableUtils.getGradientDrawable(
                style.colorForKey("videoIntroduction.overlay.start"),
                style.colorForKey("videoIntroduction.overlay.end"),
                GradientDrawable.Orientation.BOTTOM_TOP
            )
        }
    }

    private fun configureLogo() {
        // logoType is set here during onCreate; the start button's click handler reads it, and a
        // lateinit read before this would throw.
        logoType = VideoIntroductionLogoType.fromString(style.stringForKey("videoIntroduction.logoStyle"))

        when (logoType) {
            VideoIntroductionLogoType.TOP -> {
                assetsManager.setImageFromFileFresco("customer/videoIntroduction/video_introduction_logo.png", logoImageView)
            }
            VideoIntroductionLogoType.CENTERED -> {
                val localLayoutParams = logoImageView.layoutParams
                // The cast requires the logo's parent to be a FrameLayout, otherwise it throws
                // ClassCastException.
                val layoutParams = localLayoutParams as android.widget.FrameLayout.LayoutParams
                // Drops the top margin and centers the logo in the frame, instead of keeping its
                // layout position.
                layoutParams.topMargin = 0
                layoutParams.gravity = Gravity.CENTER
                logoImageView.layoutParams = layoutParams

                assetsManager.setImageFromFileFresco("customer/videoIntroduction/video_introduction_logo.png", logoImageView)
            }
            VideoIntroductionLogoType.ANIMATED -> {
                animationView.visible()
                // The animation is only attached here; it starts when the start button is tapped.
                rocketAnimation = ContextCompat.getDrawable(this, R.drawable.rocket_animation) as AnimationDrawable?
                animationView.setImageDrawable(rocketAnimation)

                logoImageView.gone()
            }
        }
    }

    /**
     * Navigation
     */

    private fun goToNextActivity() {
        // The screen finishes first; login, introduction and welcome are tried in order, the first
        // helper returning true ends the chain, and the main activity is the fallback.
        this.finish()

        if (NavigationUtils.showLogin(this, options)) { return }
        if (NavigationUtils.showIntroduction(this, options)) { return }
        if (NavigationUtils.showWelcome(this, options)) { return }

        NavigationUtils.showMainActivity(this, options)
    }

    /**
     * Logic
     */

    private fun cleanupStates() {
        PreferencesUtils.remove("login_opened_another_screen")
    }

    private fun continueLoginProcess() {
        // For example, with guest mode enabled and nobody logged in (not even as a guest), this
        // falls to logAsGuest; in every other case the login is finished directly.
        if (!appConfig.guestEnabled() || loginManager.userLogged() || Learner.currentLearner().learnerLoggedAsGuest()) {
            // When the session-expired popup flag is set, the login screen is shown and this
            // activity is not finished.
            if (PreferencesUtils.get("user_session_expired_popup_displayed", false) as Boolean) {
                NavigationUtils.showLogin(this, options)
            } else {
                this.finishLoginProcess()
            }
        } else {
           logAsGuest()
        }
    }

    private fun logAsGuest() {
        // Only onNext is handled: each emission re-enables user interaction, tracks the guest
        // login and finishes the login flow.
        manageObservable(
            loginManager.logUserAsGuest().subscribeBy(onNext = {
                UIUtils.enableUserInteraction(this)
                EventsTrackingManager.trackEvent("LoginGuest", "Action")

                this.finishLoginProcess()
            })
        )
    }

    private fun finishLoginProcess() {
        // Same order as goToNextActivity but without the login step, and the activity finishes
        // after launching.
        if (!NavigationUtils.showIntroduction(this, options)) {
            if (!NavigationUtils.showWelcome(this, options)) {
                NavigationUtils.showMainActivity(this, options)
            }
        }

        this.finish()
    }

    /**
     * Video overriding
     */

    private fun defaultToImage() {
        // Hides the player surface, shows the jpg placeholder and stops any existing player.
        this.exoView.gone()
        this.placeholderImageView.visible()
        assetsManager.setImageFromFileFresco("customer/videoIntroduction/videoIntroduction.jpg", placeholderImageView)

        this.player?.stop()
    }

    /**
     * Falls back to the image before the parent handles the error.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        this.defaultToImage()
        super.onPlayerError(error)
    }

    /**
     * Companion
     */

    companion object {
        fun getIntent(context: Context?, options: Bundle?): Intent {
            val intent = Intent(context, VideoIntroductionActivity::class.java)
            // The video URI is set as the intent data even when the file is missing; onResume
            // checks for the file again.
            intent.putExtra("arg_options", options)
            intent.data = AssetsManager.sharedInstance().uriForFile("customer/videoIntroduction/videoIntroduction.mp4")
            return intent
        }
    }

    // Start action
    private val actionAfterZoneSelection = Runnable {
        // Run once an instance is chosen, either directly below or by the selector's callback.
        if (appConfig.guestEnabled()) {
            continueLoginProcess()
        } else {
            goToNextActivity()
        }
    }

    internal fun startAction() {
        // An existing instance plus a logged-in user skips instance selection.
        if (instancesManager.currentInstanceCode() != null && loginManager.userLogged()) {
            continueLoginProcess()
        } else {
            // With a single instance the default is applied and the action runs at once; with
            // several, the selector runs it after a choice.
            instancesManager.resetCurrentInstance()

            if (!instancesManager.hasMultipleInstances()) {
                instancesManager.useDefaultInstance()
                actionAfterZoneSelection.run()
            } else {
                instancesManager.showInstanceSelector(this, actionAfterZoneSelection)
            }
        }
    }

    /**
     * Loading animation
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ShowLoadingAsGuestEvent) {
        // The loading view starts fully transparent and fades in after a 300 ms delay, while the
        // logo and button fade out over 500 ms.
        loadingView.visible()
        loadingView.alpha = 0f

        logoImageView.animate().alpha(0f).setDuration(500).withEndAction {
            // Removed from layout only after its fade completes.
            logoImageView.gone()
        }.start()

        startButton.animate().alpha(0f).setDuration(500).withEndAction {
            startButton.gone()
        }.start()

        loadingView.animate().setStartDelay(300).alpha(1f).setDuration(500).start()
        loadingView.playAnimation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HideLoadingAsGuestEvent) {
        // Waits 600 ms before hiding the loader, then restores alpha to 1 because the show
        // animation left the logo and button at 0.
        loadingView.postDelayed( {
            loadingView.pauseAnimation()
            loadingView.gone()

            logoImageView.visible()
            startButton.visible()

            logoImageView.alpha = 1f
            startButton.alpha = 1f
        }, 600)
    }

    override fun getLayoutResource(): Int = R.layout.activity_video_introduction

    /**
     * Screen name reported to analytics.
     */
    override fun analyticsScreenViewName(): String = "VideoIntroduction"
}
