/*
 * Base login-screen logic that drives the login flow through EventBus events and switches the
 * screen between a login layout and a loading layout. The fragment registers itself on the bus in
 * onCreate and unregisters in onDestroy, so its handlers run for the whole fragment lifetime. A
 * subclass sets currentAction, and loginJSONData for a registered login, before the
 * license-acceptance event arrives; that handler runs the matching action and then clears it.
 * Login success triggers full synchronization, update events lead to either applying a pending
 * training update or loading learner progression, and a successful progression sync is re-posted
 * as a login-completed event.
 */
package com.cylelix.lom.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import butterknife.BindView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.cgu.EULADialogFragment
import com.cylelix.lom.events.EmailValidationRequiredEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.loading.HideLoadingEvent
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.login.UILogoutUserEvent
import com.cylelix.lom.events.login.UserCreationCompletedEvent
import com.cylelix.lom.events.login.UserLoginCompletedEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.events.login.UserLoginSuccessNeedProfileEditionEvent
import com.cylelix.lom.events.login.UserProgressionSyncFailedEvent
import com.cylelix.lom.events.login.UserProgressionSyncedEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.settings.profile.LoginApplicationLanguageView
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Shared base for login fragments; subclasses supply a layout containing these view ids and may
 * override the open handlers to change individual steps of the flow.
 */
abstract class AbstractLoginFragment : AbstractFragment() {

    @BindView(R.id.backgroundImageView)
    protected lateinit var backgroundImageView: SimpleDraweeView
    @BindView(R.id.loginLayout)
    protected lateinit var loginLayout: LinearLayout
    /**
     * Logo, title and language spinner are nullable because a subclass layout may omit them; every
     * use below goes through a null check.
     */
    @JvmField
    @BindView(R.id.logoImageView)
    protected var logoImageView: SimpleDraweeView? = null
    @JvmField
    @BindView(R.id.titleTextView)
    protected var titleTextView: TextView? = null
    @JvmField
    @BindView(R.id.languageSpinner)
    protected var languageSpinner: LoginApplicationLanguageView? = null
    @BindView(R.id.overlay)
    protected lateinit var overlay: View
    @BindView(R.id.loadingLayout)
    protected lateinit var loadingLayout: LinearLayout
    @BindView(R.id.loadingMessage)
    protected lateinit var loadingMessage: TextView
    @BindView(R.id.loadingProgress)
    protected lateinit var loadingProgress: LottieAnimationView

    protected var style: StyleManager = StyleManager.sharedInstance()
    /**
     * Login payload kept between steps: loginAsRegisteredUser passes it on and then clears it,
     * while the UserLoginWSEvent handler reads it without clearing it.
     */
    protected var loginJSONData: JSONObject? = null

    /**
     * Pending action to run once the license is accepted; null means nothing is waiting, so an
     * acceptance event is ignored.
     */
    protected var currentAction: LoginAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().apply {
            // Greenrobot EventBus throws if a subscriber registers twice, so registration is
            // skipped when the fragment is already registered.
            if (!this.isRegistered(this@AbstractLoginFragment)) {
                this.register(this@AbstractLoginFragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the user picks another language, configureTexts runs again so subclass overrides
        // can refresh their localized strings.
        languageSpinner?.apply {
            this.configure()
            this.setListener(object : LoginApplicationLanguageView.Listener {
                override fun onLanguageChanged(spinner: Spinner, languageCode: String, position: Int) {
                    configureTexts()
                }
            })
        }
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun configureStyle() {
        // The background color is applied first as a fallback and is only covered when the
        // customer background asset exists.
        val bkColor = style.colorForKey("login.background")
        backgroundImageView.setBackgroundColor(bkColor)
        if (AssetsManager.sharedInstance().fileExists("customer/login/login_background.jpg")) {
            // The image is blurred unless the style flag login.blurDisabled is true.
            if (StyleManager.sharedInstance().booleanForKey("login.blurDisabled")) {
                AssetsManager.sharedInstance().setImageFromFileFresco("customer/login/login_background.jpg", backgroundImageView)
            } else {
                AssetsManager.sharedInstance().setBlurredImageFromFileFresco("customer/login/login_background.jpg", backgroundImageView, 12, 2)
            }
        }
        // Logo and title are handled only when both views are bound. If the logo asset exists the
        // logo replaces the title; otherwise the title shows. The title is styled in both cases.
        titleTextView?.let { titleView ->
            logoImageView?.let { logoView ->
                if (AssetsManager.sharedInstance().fileExists("customer/login/login_logo.png")) {
                    logoView.visible()
                    titleView.gone()
                    AssetsManager.sharedInstance().setImageFromFileFresco("customer/login/login_logo.png", logoView)
                } else {
                    logoView.gone()
                    titleView.visible()
                }
                style.configureTextView(
                        titleView,
                        "login.title.text",
                        "bigTitle",
                        "LoginViewController.title")
            }
        }
        overlay.setBackgroundColor(style.colorForKey("login.blurOverlay"))
        loadingLayout.setBackgroundColor(style.colorForKey("login.loading.overlay"))
        style.configureTextView(loadingMessage, "login.loading.text")
        loadingProgress.setAnimation(R.raw.animation_login_loading)
    }

    /**
     * Open so subclasses can localize their own texts; it is also called again after every
     * language change.
     */
    protected open fun configureTexts() {
        titleTextView?.text = "LoginViewController.title".localized()
    }

    /**
     * The loading animation is paused while hidden and restarted by showLoadingMode, so the two
     * methods must stay paired.
     */
    open fun showLoginMode() {
        loadingLayout.gone()
        loadingProgress.pauseAnimation()
        loginLayout.visible()
    }

    fun showLoadingMode() {
        loadingLayout.visible()
        loadingProgress.playAnimation()
        loginLayout.gone()
    }

    /**
     * Also serves as the retry action of the sync-failure dialog; the observable is handed to
     * manageObservable from the base fragment.
     */
    private fun loadLearnerProgression() {
        EventBus.getDefault().post(ShowLoadingEvent("LoginViewController.progressTrainingsSyncing.message".localized()))
        manageObservable(LoginManager.sharedInstance().loadLearnerProgressData(Training.currentTraining()))
    }

    private fun completePendingTrainingUpdate() {
        EventBus.getDefault().post(ShowLoadingEvent("globals.updating".localized()))
        UpdateManager.sharedInstance().completePendingTrainingUpdate()
    }

    /**
     * After a guest login, navigation tries the introduction first, then the welcome screen, then
     * the main activity. Each show call reports whether it navigated, and the hosting activity is
     * finished in every case.
     */
    private fun loginAsGuest() {
        manageObservable(
                LoginManager.sharedInstance()
                        .logUserAsGuest()
                        .subscribeBy(
                                // LoginManager has told the failure (UserLoginFailedEvent).
                                onError = {},
                                onNext = {
                                    requireActivity().run {
                                        if (!NavigationUtils.showIntroduction(this, options)) {
                                            if (!NavigationUtils.showWelcome(this, options)) {
                                                NavigationUtils.showMainActivity(this, options)
                                            }
                                        }
                                        this.finish()
                                    }
                                }
                        )
        )

    }

    /**
     * The payload is cleared right after being handed over, so a later acceptance cannot resend
     * stale data.
     */
    private fun loginAsRegisteredUser(afterProfileCreation: Boolean) {
        EventBus.getDefault().post(ShowLoadingEvent())
        LoginManager.sharedInstance().updateInAppUser(loginJSONData, afterProfileCreation)
        loginJSONData = null
    }

    @Subscribe
    open fun onEvent(event: EULADialogFragment.CGUAcceptedEvent) {
        // Dispatches the action the subclass stored before showing the license dialog; resetting
        // it afterwards makes a repeated acceptance a no-op.
        when (currentAction) {
            AbstractLoginFragment.LoginAction.LoginAsRegisteredUser -> loginAsRegisteredUser(event.afterProfileCreation)
            AbstractLoginFragment.LoginAction.LoginAsGuest -> loginAsGuest()
            AbstractLoginFragment.LoginAction.Registration -> NavigationUtils.showRegistration(requireActivity())
            null -> {}
        }
        currentAction = null
    }

    @Subscribe
    open fun onEvent(event: UserLoginFailedEvent) {
        // Failure path: hide loading, vibrate for 400 ms, record the reason for tracking and show
        // it to the user.
        EventBus.getDefault().post(HideLoadingEvent())
        UIUtils.vibrate(requireContext(), 400)
        EventsTrackingManager.trackError("LoginFailed", Exception(event.reason))
        AlertsUtils.alertInfo(event.reason)
    }

    @Subscribe
    fun onEvent(event: UserLoginSuccessNeedProfileEditionEvent) {
        // The preference flag is stored before profile edition opens.
        PreferencesUtils.set("login_opened_another_screen", true)
        NavigationUtils.showProfileEdition(requireContext(), true)
    }

    @Subscribe
    open fun onEvent(event: UserLoginSuccessEvent) {
        // Login success is not the end of the flow; the screen waits for the events that follow
        // synchronization.
        LoginManager.sharedInstance().synchronizeEverything()
    }

    @Subscribe
    fun onEvent(event: UserProgressionSyncedEvent) {
        // Progression sync is the last step here, so success is re-posted as the general
        // login-completed event.
        EventBus.getDefault().post(UserLoginCompletedEvent())
    }

    @Subscribe
    fun onEvent(event: UserProgressionSyncFailedEvent) {
        EventBus.getDefault().post(HideLoadingEvent())
        EventsTrackingManager.trackError("LoginFailed", Exception("User progression sync failed"))
        // Retry dialog: yes calls loadLearnerProgression again; no keeps the login layout, because
        // loading was already hidden above.
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_wifi)
                .title("LoginViewController.networkError.title")
                .message("LoginViewController.networkError.message")
                .positive("globals.yes")
                .positiveAction { loadLearnerProgression() }
                .negative("globals.no")
                .buildAndShow()
    }

    @Subscribe
    open fun onEvent(event: UserCreationCompletedEvent) {
        // TextUtils.isEmpty is true for both null and empty tokens; in that case no loading is
        // shown and only an error alert appears.
        if (TextUtils.isEmpty(event.authToken)) {
            EventsTrackingManager.trackError("LoginFailed", Exception("Empty auth token"))
            AlertsUtils.alertInfo("globals.standard.network.error.message".localized())
        } else {
            EventBus.getDefault().post(ShowLoadingEvent())
            manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationToken(event.authToken, event.profileCreation))
        }
    }

    @Subscribe
    fun onEvent(event: UpdateEvent) {
        // Started shows a download message, Available applies the pending update, and
        // NoUpdateAvailable or Completed both move on to progression loading. Other event types
        // are ignored.
        when (event.eventType) {
            UpdateEvent.UpdateEventType.UpdateStarted -> EventBus.getDefault().post(ShowLoadingEvent("LoginViewController.downloadingUpdate.message".localized()))
            UpdateEvent.UpdateEventType.UpdateAvailable -> completePendingTrainingUpdate()
            UpdateEvent.UpdateEventType.NoUpdateAvailable, UpdateEvent.UpdateEventType.UpdateCompleted -> loadLearnerProgression()
            UpdateEvent.UpdateEventType.UpdateDidFail -> handleUpdateFailureEvent(event)
            else -> {
            }
        }
    }

    @Subscribe
    open fun onEvent(event: UserLoginWSEvent) {
        // Sends the stored payload again without clearing it, unlike loginAsRegisteredUser.
        LoginManager.sharedInstance().updateInAppUser(loginJSONData, event.afterProfileCreation)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ShowLoadingEvent) {
        // Delivered on the main thread because it changes views.
        loadingMessage.text = event.message
        showLoadingMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HideLoadingEvent) {
        showLoginMode()
        if (event.errorMessage != null) {
            // The alert is delayed by 1000 ms, after the login layout is back; errorMessage is a
            // localization key that is resolved when the alert shows.
            backgroundImageView.postDelayed({
                AlertsUtils.alertInfo(LocalizationManager.localizedString(event.errorMessage!!))
            }, 1000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UILogoutUserEvent) {
        // On logout, the video introduction is tried first and the login screen is the fallback;
        // the current activity is then finished if the fragment is still attached.
        if (!NavigationUtils.showVideoIntroduction(requireContext(), options)) {
            NavigationUtils.showLogin(requireContext(), options)
        }
        activity?.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") event: EmailValidationRequiredEvent) {
        // The dialog is posted with an 800 ms delay on a view of this fragment.
        backgroundImageView.postDelayed({
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_double_optin)
                    .title("LoginViewController.emailValidationRequired.title")
                    .message("LoginViewController.emailValidationRequired.message")
                    .positive("globals.ok")
                    .buildAndShow()
        }, 800)
    }

    /**
     * Loading is always hidden first. Download and network failures offer a retry that refreshes
     * the training's update information; only if that succeeds does it start the update and switch
     * languages for that training. Critical failures show an error alert, and other reasons only
     * hide loading.
     */
    private fun handleUpdateFailureEvent(updateEvent: UpdateEvent) {
        EventBus.getDefault().post(HideLoadingEvent())
        when (updateEvent.reason) {
            UpdateManagerFailureReason.FILE_DOWNLOAD, UpdateManagerFailureReason.NETWORK_ERROR -> {
                EventsTrackingManager.trackError("LoginFailed", Exception("Training update failed"))
                DialogUtils.Builder()
                        .iconLottie(R.raw.animation_wifi)
                        .title("LoginViewController.networkError.title")
                        .message("LoginViewController.networkError.message")
                        .positive("globals.yes")
                        .positiveAction {
                            EventBus.getDefault().post(ShowLoadingEvent())
                            val training = Training.currentTraining()
                            UpdateManager.sharedInstance().refreshTrainingUpdateInformation(
                                    training,
                                    object : UpdateManager.SuccessAction {
                                        override fun execute() {
                                            UpdateManager.sharedInstance().startUpdateProcessForTraining(training, true)
                                            LocalizationManager.changeLanguageForSingleTraining(training)
                                        }
                                    },
                                    null)
                        }
                        .negative("globals.no")
                        .buildAndShow();
            }
            UpdateManagerFailureReason.CRITICAL_FAILURE -> {
                EventsTrackingManager.trackError("LoginFailed", Exception("Critical error during training download process"))
                AlertsUtils.alertError("globals.error.dataUpdateCriticalError.message".localized())
            }
            else -> {
            }
        }
    }

    /**
     * Fixed to false for every login fragment built on this class.
     */
    override fun allowMessageQueuePopups(): Boolean = false

    /**
     * Actions a subclass can queue in currentAction until the license is accepted.
     */
    protected enum class LoginAction {
        LoginAsRegisteredUser,
        LoginAsGuest,
        Registration
    }
}
