/*
 * Serves as the base for the app's main screen. It binds the drawer layout, turns EventBus events
 * into fragment transactions, dialogs and server calls, and ties data refresh, connectivity and
 * push-token work to the lifecycle. onCreate binds the views and picks a backstack manager.
 * onResume first checks login and the instance code, then checks the terms, refreshes server data,
 * sends the push token and starts the connectivity stream that onStop disposes. Subclasses supply
 * the layout, header, action bar and canApplyUpdate; canApplyUpdate decides whether an available
 * training update is applied at once or deferred through pendingTrainingUpdate, which also blocks
 * queued message popups. A shared companion Handler delays most follow-up UI work by one or two
 * seconds.
 */
package com.cylelix.lom

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import butterknife.BindView
import butterknife.ButterKnife

import com.badlogic.gdx.backends.android.SequenceGdxFragment
import com.google.firebase.installations.FirebaseInstallations
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.comments.utils.MediaUtils
import com.cylelix.lom.data.SessionDataManager
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.dataUpdate.UpdateType
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.data.types.SequenceType
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.dialogs.quiz.poke.QuizPokeDialogFragment
import com.cylelix.lom.events.AppBackgroundEvent
import com.cylelix.lom.events.AppForegroundEvent
import com.cylelix.lom.events.BluetoothActivationEvent
import com.cylelix.lom.events.IntentEvent
import com.cylelix.lom.events.LaunchIntentEvent
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.events.PushReceivedEvent
import com.cylelix.lom.events.SessionExpiredEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.accountReminder.AccountReminderEvent
import com.cylelix.lom.events.login.UILogoutUserEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.events.tos.TosAcceptedEvent
import com.cylelix.lom.events.tos.TosDeclinedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.login.UserProfileUpdatedEvent
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StatusBarUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.avatar.AvatarManager
import com.cylelix.lom.utils.backstack.BackstackManager
import com.cylelix.lom.utils.backstack.CustomHomeBackstackManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.ConfigurationManagerModel
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.duels.DuelManager
import com.cylelix.lom.utils.factories.SequenceFragmentFactory
import com.cylelix.lom.utils.instances.InstancesManager
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.network.ConnectivityPredicate
import com.cylelix.lom.utils.network.ReactiveNetwork
import com.cylelix.lom.utils.notifications.NotificationManager
import com.cylelix.lom.utils.notifications.TrainingPathNotificationsManager
import com.cylelix.lom.utils.openUrl.OpenUrlManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.push.PushManager
import com.cylelix.lom.utils.session.SessionManager
import com.cylelix.lom.utils.sharing.SharingManager
import com.cylelix.lom.utils.tos.ToSManager
import com.cylelix.lom.views.accountReminder.AccountReminderDialogView
import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.PushToken
import com.cylelix.lom.wsTom.services.api.Skills
import com.cylelix.lom.wsTom.services.api.TOS
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.services.api.UserProfile
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import com.theartofdev.edmodo.cropper.CropImage

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Concrete main screens provide the layout id, header visibility, action bar refresh and the rule
 * for applying updates. This class also acts as the SequenceGdxFragment callbacks target.
 */
abstract class AbstractMainActivity : AbstractActivity(), SequenceGdxFragment.Callbacks {

    /**
     * Bound by ButterKnife in onCreate, after setContentView. It stays null if the layout has no
     * view with this id, which is why uses go through safe calls or null checks.
     */
    @JvmField
    @BindView(R.id.main_layout)
    protected var mainLayout: LinearLayout? = null

    @JvmField
    @BindView(R.id.drawer_layout)
    protected var drawerLayout: DrawerLayout? = null

    /**
     * Content of the end-side drawer. Its width is set in configureNavigationDrawer, and Drawer
     * navigation events replace its fragment.
     */
    @JvmField
    @BindView(R.id.right_panel)
    protected var rightPanel: FrameLayout? = null

    /**
     * Container for the account reminder overlay that showAccountReminderIfNeeded adds and
     * hideAccountReminderIfNeeded removes.
     */
    @JvmField
    @BindView(R.id.account_reminder_layout)
    protected var accountReminderLayout: FrameLayout? = null

    /**
     * Non-null exactly while the reminder view is attached, so it doubles as the guard that stops
     * the view being added twice.
     */
    private var accountReminderView: AccountReminderDialogView? = null

    /**
     * Created in onCreate; reading it before onCreate throws because it is lateinit.
     */
    lateinit var actionBarController: ActionBarController

    /**
     * Chosen in onCreate from the custom home page setting. onBackPressed delegates to it and
     * falls back to the default behaviour only while it is null.
     */
    private var backstackManager: BackstackManager? = null

    /**
     * Kept so onStop can dispose the stream started in onResume; each onResume overwrites it with
     * a new subscription.
     */
    private var networkSubscription: Disposable? = null
    /**
     * Set true in onResume only after the login check passes, and false in onStop.
     */
    protected var running = false
    /**
     * -1 means no terms version is waiting to be accepted. The TosAcceptedEvent handler sends
     * acceptance only when this differs from -1, then resets it to -1.
     */
    private var currentTOSVersion = -1

    // Concrete classes need to define the layout to use
    protected abstract val layout: Int

    protected var lastReceivedEvent: Any? = null

    /**
     * Singleton managers are captured once, when the activity is constructed.
     */
    private val configuration: ConfigurationManagerModel = ConfigurationManager.get()
    private val styleManager: StyleManager = StyleManager.sharedInstance()
    private val notificationManager: NotificationManager = NotificationManager.sharedInstance()
    private val instancesManager: InstancesManager = InstancesManager.sharedInstance()
    private val loginManager: LoginManager = LoginManager.sharedInstance()
    private val trainingPathNotificationsManager: TrainingPathNotificationsManager =
            TrainingPathNotificationsManager.sharedInstance()
    private val openUrlManager: OpenUrlManager = OpenUrlManager.sharedInstance()
    internal val updateManager: UpdateManager = UpdateManager.sharedInstance()
    private val appConfig: AppConfig = AppConfig.sharedInstance()
    private val dialogUtils: DialogUtils = DialogUtils.sharedInstance()

    /**
     * Set when an update becomes available but canApplyUpdate returns false. While true,
     * canDisplayMessage refuses popups; completePendingTrainingUpdate clears it.
     */
    protected var pendingTrainingUpdate: Boolean = false

    /**
     * Used as the view the account reminder blurs behind itself.
     */
    private val rootView: ViewGroup?
        get() {
            return mainLayout
        }

    /**
     * The three lookups read whatever fragment currently sits in the main, modal and custom home
     * containers; each returns null when that container is empty.
     */
    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.root_fragment_container_view)

    val currentModalFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.modal_container_view)

    val customHomeFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.home_fragment_container_view)

    /**
     * The order matters: setContentView must run before ButterKnife.bind, or every bound field
     * stays null and the drawer and panel setup below does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UIUtils.resetOrientation(this)
        setContentView(layout)
        ButterKnife.bind(this)

        // Tints the status bar with the navigation bar background colour from the style
        // configuration.
        StatusBarUtils.colorStatusBar(this, styleManager.colorForKey("navbar.background"))
        actionBarController = ActionBarController(this)

        // Every back stack change refreshes the action bar and may show queued messages for the
        // fragment now on top.
        supportFragmentManager.addOnBackStackChangedListener { updateActionBarAndMessages() }

        // Init drawer
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // The drawer starts locked closed, so a swipe cannot open it; only Drawer navigation
        // events open it, through openDrawer.
        configureNavigationDrawer()

        // With a custom home page, back presses go through CustomHomeBackstackManager; otherwise
        // the plain BackstackManager is used.
        backstackManager = if (configuration.customHomePageEnabled) {
            CustomHomeBackstackManager()
        } else {
            BackstackManager()
        }
    }

    override fun onStart() {
        super.onStart()
        // Posted each time the activity becomes visible; onStop posts the matching
        // AppBackgroundEvent.
        EventBus.getDefault().post(AppForegroundEvent())
    }

    override fun onResume() {
        super.onResume()

        // A true result means the app logged out or the login or intro screen was launched and
        // this activity is finishing, so nothing else runs.
        if (showLoginIfNeeded()) {
            return
        }

        // Runs on every resume that passes the login check, before the instance code test below.
        Utils.checkDLC(this)

        // Set before the instance code test, so running is true even when an empty code makes the
        // rest of onResume return early.
        running = true
        // Alarms are cancelled while the app is in the foreground; onStop registers the training
        // path notifications again.
        notificationManager.cancelAllAlarms(applicationContext)
        // A null code was already handled in showLoginIfNeeded. This test also stops on an empty
        // code, which skips the terms check, refresh, push token, connectivity and reminder steps.
        if (TextUtils.isEmpty(instancesManager.currentInstanceCode())) {
            return
        }

        showTosIfNeeded()

        refreshServerData()

        UnlockCondition.checkDateUnlockConditions()

        // Learner studiousness is recalculated inside a Realm transaction only when a learner
        // session applies: either a user is logged in or login is not required.
        if (loginManager.userLogged() || !loginManager.loginRequired()) {
            RealmManager.getDefaultRealm().executeTransaction { realm -> Learner.currentLearner(realm).refreshLearnerStudiousness(realm) }
        }

        sendPushTokenToServer()

        // Starts the connectivity stream, then refreshes the action bar and message queue for the
        // fragment currently shown.
        startListeningForConnectivity()
        updateActionBarAndMessages()

        // Shows the reminder only if enough time has passed since the last onPause, and only on
        // tablets.
        showAccountReminderIfNeeded()

        // Check session expiration after a delay
        handler.postDelayed({ SessionManager.checkForSessionExpiration(this, options) }, 2000)
    }

    /**
     * -1 means the activity has never been paused, and showAccountReminderIfNeeded returns early
     * until the first onPause stamps a time here.
     */
    private var activityOnBackgroundTime = -1L
    override fun onPause() {
        activityOnBackgroundTime = System.currentTimeMillis()
        super.onPause()
    }

    // Drawer panel listener
    private val drawerListener: DrawerLayout.DrawerListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            drawerLayout?.apply { setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED) }
        }
    }

    /**
     * Register drawerListener and define the drawer size
     */
    private fun configureNavigationDrawer() {
        drawerLayout?.removeDrawerListener(drawerListener)
        drawerLayout?.addDrawerListener(drawerListener)

        // The panel width is the screen width times a fraction resource. For example, a 1200 px
        // screen with a fraction of 0.4 gives a 480 px panel.
        val screenWidth = UIUtils.getScreenWidth(this)

        // Configure right panel
        rightPanel?.apply {
            // The cast requires the panel's parent to be a DrawerLayout; with any other parent
            // this throws ClassCastException.
            layoutParams = (layoutParams as DrawerLayout.LayoutParams).apply {
                width = (screenWidth * resources.getFraction(R.fraction.right_panel_width_percentage, 1, 1)).toInt()
            }
            setBackgroundColor(styleManager.colorForKey("training.ranking.list.background"))
        }
    }

    /**
     * Runs only for a logged user. A stored should_log_user_out flag forces a logout, and the flag
     * is removed so the logout happens only once.
     */
    private fun showTosIfNeeded() {
        if (loginManager.userLogged()) {
            val shouldLogUserOut = PreferencesUtils.get<Boolean>("should_log_user_out", false)
            if (shouldLogUserOut) {
                loginManager.logout(this)
                PreferencesUtils.remove("should_log_user_out")
            } else {
                // The native terms screen appears only when ToSManager reports that the version
                // has changed; otherwise nothing is shown.
                ToSManager.checkTos(object : ToSManager.TosSuccess() {
                    override fun execute(updated: Boolean, currentVersion: Int) {
                        // Only display if the version has changed
                        if (updated) {
                            ToSManager.showNativeTos(this@AbstractMainActivity, true)
                        }
                    }
                })
            }
        }
    }

    /**
     * Sends acceptance with the learner uid, the version as a string and the learner's auth token.
     * A processing dialog is shown from subscription until the request finishes or fails.
     */
    private fun acceptTos(currentVersion: Int) {
        manageObservable(TOS.acceptTOS(Learner.currentLearner().uid, currentVersion.toString(),
                AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner()))
                .doOnSubscribe { dialogUtils.showProcessing(this, localized("globals.loading")) }
                .doFinally { dialogUtils.hideProcessing() }
                .doOnError {
                    // On failure the user chooses between retrying, which calls acceptTos again
                    // with the same version, and logging out.
                    DialogUtils.Builder().iconLottie(R.raw.animation_fail)
                            .title("globals.standard.networkRetry.error.title").message("globals.standard.networkRetry.error.message")
                            .positive("globals.yes").positiveAction { acceptTos(currentVersion) }
                            .negative("globals.no").negativeAction { loginManager.logout(this) }
                            .buildAndShow()
                }
                .subscribeWith(SimpleDisposableObserver()))
    }

    /**
     * Teardown runs before super.onStop: post the background event, dispose the connectivity
     * stream, clear running, then re-register the training path notifications that onResume
     * cancelled.
     */
    override fun onStop() {
        EventBus.getDefault().post(AppBackgroundEvent())
        stopListeningForConnectivity()
        running = false
        trainingPathNotificationsManager.registerTrainingPathNotifications(applicationContext)
        super.onStop()
    }

    // Hook for action bar
    override fun onSupportNavigateUp(): Boolean {
        if (currentFragment is AbstractFragment) {
            (currentFragment as AbstractFragment).onTopLeftButtonClick.onClick(null)
        } else {
            NavigationUtils.goBack()
        }
        return true
    }

    override fun onBackPressed() {
        // The elvis fallback to super applies only while backstackManager is null.
        backstackManager?.onBackPressed(this) ?: super.onBackPressed()
    }

    override fun handleOptions() {
        // Do not open url if session is expired
        if (SessionManager.isSessionExpired()) {
            return
        }

        // Trigger OpenUrl action
        handler.postDelayed({
            // Options are read when the runnable runs, two seconds later, not when it is posted.
            // Clearing them afterwards stops the same URL from opening again on the next call.
            openUrlManager.openFromBundle(this, options)
            options = null
        }, 2000)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rotation changes the screen width, so the right panel width is recalculated.
        configureNavigationDrawer()
    }

    // Hook for action bar
    abstract fun showHeader(showHeader: Boolean)

    override fun exit() {
        // do nothing
    }

    // Push notifications

    private fun sendPushTokenToServer() {
        // Requests the installation token with forced refresh. Only a non-empty token is sent, and
        // manageObservable ties the upload to this activity.
        FirebaseInstallations.getInstance().getToken(true).addOnSuccessListener { token ->
            val pushToken = token.token
            if (!TextUtils.isEmpty(pushToken)) {
                LogUtils.e(TAG, "Retrieving push token and sending it to TOM server")
                manageObservable(PushToken.sendToken(pushToken)
                        .subscribeWith(SimpleDisposableObserver()))
            }
        }
    }

    /**
     * Queries the server for data. Trainings, plugins and skills are refreshed for guests. For a
     * logged learner, only skills are refreshed before the first login is done, otherwise trainings,
     * then profile, skills and plugins.
     */
    private fun refreshServerData() {
        // Populate mode, do not call any service
        if (BuildType.currentBuildType() === BuildType.POPULATE) {
            return
        }

        // Check before sync
        if (loginManager.loginRequired()) {
            // Login required and user is logged
            if (loginManager.userLogged()) {
                // First login not done yet, only skills are refreshed
                if (!PreferencesUtils.get<Boolean>("has_first_logged", false)) {
                    manageObservable(Skills.refresh().subscribeWith(SimpleDisposableObserver()))
                } else {
                    // Profile, skills and plugins start only after the trainings refresh emits.
                    // zip then waits for all three and keeps only the profile result, which the
                    // observer ignores.
                    manageObservable(Trainings.refreshAllTrainings()
                            .flatMap { Observable.zip(UserProfile.refresh(null), Skills.refresh(), Home.refreshPlugins()
                            ) { userProfile, skills, result -> userProfile } }
                            .subscribeWith(SimpleDisposableObserver()))
                }
            } else { // Learner logged as guest.
                if (Learner.currentLearner().learnerLoggedAsGuest()) {
                    doDataRefreshAsGuest()
                }
            }
        } else { // Login not required.
            // Guest mode connected.
            doDataRefreshAsGuest()
        }
    }

    /**
     * Asks UpdateManager whether this training has an update. If one is still available when the
     * answer arrives, a mandatory dialog offers it one second later.
     */
    private fun updateTrainingIfNeeded(training: Training) {

        updateManager.refreshTrainingUpdateInformation(training, object : UpdateManager.SuccessAction {
            override fun execute() {
                // The Realm object may have been deleted while the request was in flight, so an
                // invalid training is dropped before its fields are read.
                if (!training.isRealmObjectValid) {
                    return
                }
                // No update available anymore
                if (!training.isUpdateAvailable) {
                    return
                }

                handler.postDelayed({
                    DialogUtils.Builder().iconLottie(R.raw.animation_update_content)
                            .title("globals.standard.networkRetry.error.title").message("MultiTrainingsRootViewController.updateRequired.message")
                            .positive("globals.ok")
                            .positiveAction {
                                // Accepting opens the install dialog in update mode and starts the
                                // update, passing the training's offline video setting.
                                val installDialogFragment: InstallDialogFragment = InstallDialogFragment.newInstance(training, InstallDialogType.UPDATE)
                                NavigationUtils.showDialogFragment(installDialogFragment)
                                updateManager.startUpdateProcessForTraining(training, training.isOfflineVideos)
                            }
                            .negative("globals.cancel")
                            .negativeAction {
                                // Refusing records the cancellation with the training uid and
                                // closes this activity. cancelable(false) means the user cannot
                                // dismiss the dialog without choosing.
                                EventsTrackingManager.trackEvent("TrainingUpdateCancelled",
                                        "Action", CollectionUtils.orderedMapFromPairs("training", training.uid), false)
                                finish()
                            }
                            .cancelable(false)
                            .buildAndShow()
                }, 1000)

            }
        }, null)
    }

    /**
     * Query the server for trainings, then plugins and skills.
     */
    private fun doDataRefreshAsGuest() {
        // If the trainings refresh fails, flatMap never runs, so plugins and skills are not
        // refreshed. Their zipped results are reduced to Unit.
        manageObservable(Trainings.refreshAllTrainings()
                .flatMap {
                    Observable.zip(
                            Home.refreshPlugins(),
                            Skills.refresh(), { result, skillsResult -> Unit }) }
                .subscribeWith(SimpleDisposableObserver()))
    }

    /**
     * Profile, skills and plugins are requested together. zip emits once all three have emitted
     * and keeps only the profile.
     */
    private fun refreshProfileSkillsAndPlugins() {
        manageObservable(
                Observable.zip(UserProfile.refresh(null), Skills.refresh(), Home.refreshPlugins()
                ) { userProfile, skills, result -> userProfile }
                        .subscribeWith(SimpleDisposableObserver()))
    }

    // Network manager

    private fun startListeningForConnectivity() {
        // Connectivity is observed on the io scheduler and delivered on the main thread. Only
        // CONNECTED states pass the filter, so each reconnection can trigger an upload.
        networkSubscription = ReactiveNetwork.observeNetworkConnectivity(applicationContext)
                .subscribeOn(Schedulers.io())
                .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { connectivity ->
                    // Upload pending sessions once connected
                    if (SessionDataManager.hasPendingSessions()) {
                        SessionDataManager.uploadData()
                    }
                }
    }

    private fun stopListeningForConnectivity() {
        // Disposing is skipped when the stream is already disposed. The reference itself is kept
        // and replaced on the next onResume.
        networkSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    // Message queue / Action bar

    private fun updateActionBarAndMessages() {
        updateActionBar(currentFragment)
        updateMessages(currentFragment)
    }

    /**
     * Only an AbstractFragment that allows message popups triggers the queue, and
     * displayQueuedMessages checks the full canDisplayMessage conditions again.
     */
    private fun updateMessages(currentFragment: Fragment?) {
        if (currentFragment is AbstractFragment) {
            if (currentFragment.allowMessageQueuePopups()) {
                displayQueuedMessages()
            }
        }
    }

    // Navigation

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: Any) {
        if (event is NavigationEvent) {
            handleNavigationEvent(event)
        }
        if (event is IntentEvent) {
            handleIntentEvent(event)
        }
        if (event is UILogoutUserEvent) {
            onLogoutEvent()
        }
        if (event is UpdateEvent) {
            handleUpdateEvent(event)
        }

        // A normal enqueue goes through displayQueuedMessages, which honours pending updates, open
        // dialogs and the fragment's popup setting.
        if (event is MessageQueue.MessageEnqueuedEvent && !MessageQueue.isDisplayingMessage) {
            displayQueuedMessages()
        }

        // A forced enqueue skips those conditions and waits only while another message is already
        // on screen.
        if (event is MessageQueue.ForceMessageEnqueuedEvent && !MessageQueue.isDisplayingMessage) {
            MessageQueue.displayNextEnqueuedMessage(this)
        }

        if (event is LaunchIntentEvent) {
            handleLaunchIntentEvent(event)
        }

    }

    /**
     * Being sticky, this event is delivered even if it was posted before this activity registered,
     * and it stays until forcedLogoutDialog removes it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionExpiredEvent) {
        val expiredLearnerId = event.expiredLearnerId
        val messageKey = event.messageKey

        // If a session expired, only relaunch the app if it's the current learnerId
        if (loginManager.userLogged()) {
            val learnerId = ModelHelper.getLearnerId()
            // Only an expired session belonging to the current logged learner shows the dialog; an
            // empty expired id never matches. For example, an expired id of "42" with a current id
            // of "42" shows the dialog after one second.
            if (TextUtils.equals(learnerId, expiredLearnerId) && !TextUtils.isEmpty(expiredLearnerId)) {
                handler.postDelayed({ forcedLogoutDialog(messageKey) }, 1000)
            }
        }
    }

    private fun handleUpdateEvent(event: UpdateEvent) {
        when (event.getEventType()) {
            // UpdateAvailable: complete pending update
            UpdateEvent.UpdateEventType.UpdateAvailable -> {
                // The update is applied now only if the subclass allows it; otherwise it is
                // flagged pending, which also blocks message popups until it completes.
                if (canApplyUpdate()) {
                    completePendingTrainingUpdate()
                } else {
                    pendingTrainingUpdate = true
                }
            }

            // UpdateCompleted: refresh training
            UpdateEvent.UpdateEventType.UpdateCompleted -> {
                if (!loginManager.userLogged()) {
                    // Without a logged user, the training is marked as progress-synced before it
                    // is refreshed.
                    RealmManager.getDefaultRealm().executeTransaction { event.training?.progressSynced = true }
                }
                // Reloads the updated training from the server. The processing dialog is hidden
                // whether the refresh succeeds or fails.
                manageObservable(Trainings.refreshTraining(event.training?.uid)
                        .doFinally { dialogUtils.hideProcessing() }
                        .subscribeWith(object : SimpleDisposableObserver<Any>() {}))
            }

            // UpdateDidFail: display error
            UpdateEvent.UpdateEventType.UpdateDidFail -> handleUpdateEventFailure(event)

            else -> {
            }
        }
    }

    private fun handleUpdateEventFailure(event: UpdateEvent) {
        val training = event.training
        // Install failures and update failures are tracked under different event names, both
        // carrying the training uid; other update types are not tracked here.
        val map = CollectionUtils.orderedMapFromPairs("training", training?.uid)
        if (event.updateType == UpdateType.DOWNLOAD) {
            EventsTrackingManager.trackEvent("TrainingInstallFailed", "Action", map, false)
        } else if (event.updateType == UpdateType.UPDATE) {
            EventsTrackingManager.trackEvent("TrainingUpdateFailed", "Action", map, false)
        }

        when (event.reason) {
            UpdateManagerFailureReason.NOT_ENOUGH_SPACE -> {
                EventsTrackingManager.trackError("NotEnoughSpace", null)
                // This branch expects the failed training to carry an update record, because
                // update!! throws if the training or its update is null.
                val update = training?.update
                val values = HashMap<String, String>()
                // The alert substitutes FREE_SPACE_SIZE with the missing space reported by the
                // event.
                values.put("FREE_SPACE_SIZE", event.missingSpace.toString())
                AlertsUtils.alertInfo(localized("UpdateManager.notEnoughSpaceAvailable.message", values))
                // The flag is written in a manual transaction on the default Realm, so it records
                // that the user has already been told about the missing space.
                RealmManager.getDefaultRealm().beginTransaction()
                update!!.userNotifiedNotEnoughSpace = true
                RealmManager.getDefaultRealm().commitTransaction()
            }
            UpdateManagerFailureReason.WRONG_PLATFORM_VERSION -> {
                EventsTrackingManager.trackError("WrongPlatformVersion", null)
                RealmManager.getDefaultRealm().beginTransaction()
                // The learner is flagged as notified before the message is shown.
                Learner.currentLearner().userNotifiedWrongPlatformVersion = true
                RealmManager.getDefaultRealm().commitTransaction()
                // Get the App link to display button to link
                val appLink = appConfig.updateApplicationUrl()
                // With no update URL configured there is only a plain error; with one, the
                // dialog's download button opens that URL in a browser if some app can handle it.
                if (TextUtils.isEmpty(appLink)) {
                    AlertsUtils.alertError(localized("UpdateManager.wrongPlatformVersion.message"))
                } else {
                    DialogUtils.Builder().iconLottie(R.raw.animation_update_app)
                            .title("UpdateManager.wrongPlatformVersion.title").message("UpdateManager.wrongPlatformVersion.message")
                            .positive("globals.download").positiveAction {
                                IntentUtils.executeIntentIfAvailable(this, IntentUtils.newShowInBrowserIntent(appLink))
                            }
                            .negative("globals.later").buildAndShow()
                }
            }
            // File download and network failures show the same generic update failure message but
            // are tracked under different error names.
            UpdateManagerFailureReason.FILE_DOWNLOAD -> {
                EventsTrackingManager.trackError("FileDownloadFailed", null)
                AlertsUtils.alertError(localized("globals.error.dataUpdateDidFail.message"))
            }
            UpdateManagerFailureReason.NETWORK_ERROR -> {
                EventsTrackingManager.trackError("NetworkError", null)
                AlertsUtils.alertError(localized("globals.error.dataUpdateDidFail.message"))
            }
            else -> {
            }
        }
        // Runs for every failure reason, including ones with no branch above, so the processing
        // dialog never stays open after a failure.
        dialogUtils.hideProcessing()
    }

    private fun onLogoutEvent() {
        // The video introduction is preferred; the login screen is shown only when no introduction
        // was launched. This activity finishes either way.
        if (!NavigationUtils.showVideoIntroduction(this, null)) {
            NavigationUtils.showLogin(this, null)
        }
        finish()
    }

    /**
     * Handles navigation events to change the current fragment
     *
     * @param event Navigation event describing which fragment needs to be displayed
     */
    protected fun handleNavigationEvent(event: NavigationEvent?) {
        if (event == null) {
            return
        }

        // With the end drawer open, the drawer is closed first and the same event is handled again
        // 500 ms later, so the transaction runs after the close animation.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(GravityCompat.END)) {
            drawerLayout!!.closeDrawer(GravityCompat.END)
            drawerLayout!!.postDelayed({ handleNavigationEvent(event) }, 500) // wait for drawer close animation to finish
            return
        }

        // Handle here all the different navigation options. Don't forget the back stack

        val fragmentManager = supportFragmentManager
        when (event.eventType) {
            NavigationEvent.NavigationEventType.Home -> {
                // popBackStack is asynchronous, so the loop queues one pop per entry and the stack
                // is emptied back to the root fragment. When the stack is empty it does nothing.
                val count = fragmentManager.backStackEntryCount
                if (count > 0) {
                    for (i in 0 until count) {
                        fragmentManager.popBackStack()
                    }
                }
            }
            // Without a code, Pop removes only the top entry and does so immediately. With a code
            // it pops back to that named entry, including the entry itself only when the event
            // asks for an inclusive pop.
            NavigationEvent.NavigationEventType.Pop ->
                if (event.backStackCode == null) {
                    fragmentManager.popBackStackImmediate()
                } else {
                    fragmentManager.popBackStack(event.backStackCode, if (event.isPopBackStackInclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)
                }
            // Same as Pop, except that the unnamed pop is queued instead of executed immediately.
            NavigationEvent.NavigationEventType.PopNonImmediate ->
                if (event.backStackCode == null) {
                    fragmentManager.popBackStack()
                } else {
                    fragmentManager.popBackStack(event.backStackCode, if (event.isPopBackStackInclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)
                }
            // Add puts the fragment on top of the current one, so the one below stays in the
            // container; Push below replaces it. Both cast the fragment to AbstractFragment, which
            // throws ClassCastException for any other fragment type.
            NavigationEvent.NavigationEventType.Add ->
                if (event.fragment != null) {
                    // If the fragment has an unique backStackCode (defined in AbstractFragment) it should be used
                    val backStackCode = if ((event.fragment as AbstractFragment).backStackCode() != null)
                        (event.fragment as AbstractFragment).backStackCode()
                    else event.backStackCode

                    // The fragment's simple class name is used as its tag. The back stack entry
                    // uses the fragment's own code when it has one, and the event's code
                    // otherwise.
                    fragmentManager.beginTransaction()
                            .add(R.id.root_fragment_container_view, event.fragment!!, event.fragment!!.javaClass.simpleName)
                            .addToBackStack(backStackCode)
                            .setReorderingAllowed(true)
                            .commit()
                }
            NavigationEvent.NavigationEventType.Push ->
                if (event.fragment != null) {
                    // If the fragment has an unique backStackCode (defined in AbstractFragment) it should be used
                    val backStackCode = if ((event.fragment as AbstractFragment).backStackCode() != null)
                        (event.fragment as AbstractFragment).backStackCode()
                    else event.backStackCode

                    fragmentManager.beginTransaction()
                            .replace(R.id.root_fragment_container_view, event.fragment!!, event.fragment!!.javaClass.simpleName)
                            .addToBackStack(backStackCode)
                            .setReorderingAllowed(true)
                            .commit()
                }
            // Drawer content is not added to the back stack. Replacing it and then opening the end
            // drawer is the only place where the drawer opens.
            NavigationEvent.NavigationEventType.Drawer -> if (event.fragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.right_panel, event.fragment!!, event.fragment!!.javaClass.simpleName)
                        .setReorderingAllowed(true)
                        .commit()
                drawerLayout?.openDrawer(GravityCompat.END)
            }
            // Modal fragments use the event's back stack code directly and do not consult the
            // fragment's own code.
            NavigationEvent.NavigationEventType.Modal -> if (event.fragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.modal_container_view, event.fragment!!, event.fragment!!.javaClass.simpleName)
                        .addToBackStack(event.backStackCode)
                        .setReorderingAllowed(true)
                        .commit()
            }
            NavigationEvent.NavigationEventType.Sequence ->
                // Load the fragment based on sequence type
                if (event.sequence?.sequenceType() === SequenceType.OPEN_URL) {
                    openUrlManager.handleOpenURL(this, event)
                } else {
                    val fragment = SequenceFragmentFactory.fragmentForSequence(event.sequence, event.options)
                    // If the fragment has an unique backStackCode (defined in AbstractFragment) it should be used
                    val backStackCode = (fragment as AbstractFragment).backStackCode()
                            ?: event.backStackCode

                    fragmentManager.beginTransaction()
                            .replace(R.id.root_fragment_container_view, fragment, fragment.javaClass.simpleName)
                            .addToBackStack(backStackCode)
                            .setReorderingAllowed(true)
                            .commit()
                }
            NavigationEvent.NavigationEventType.OpenUrl -> openUrlManager.handleOpenURL(this, event)
            else -> {
            }
        }
    }

    private fun handleIntentEvent(event: IntentEvent) {
        when (event.getEventType()) {
            IntentEvent.IntentEventType.ShareApplication -> SharingManager.shareApplication(this)
            IntentEvent.IntentEventType.SendContactMail -> SharingManager.sendContactMail(this)
            IntentEvent.IntentEventType.RateApplication -> askToRateApplication()
            else -> {
            }
        }
    }

    private fun handleLaunchIntentEvent(event: LaunchIntentEvent) {
        // Events without a URI are ignored. Otherwise the URI becomes the options bundle, which
        // handleOptions opens two seconds later unless the session has expired.
        if (event.uri == null) {
            return
        }
        // Handle the intent
        val optionsBundle = DeeplinkManager.getBundleOptionsForUri(event.uri!!)
        options = optionsBundle
        handleOptions()
    }

    /**
     * Announces a profile update, then starts a full synchronization through the login manager.
     */
    fun onEvent(event: UserLoginSuccessEvent) {
        EventBus.getDefault().post(UserProfileUpdatedEvent())

        loginManager.synchronizeEverything()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushReceivedEvent) {
        PushManager.processPushMessage(this, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TosAcceptedEvent) {
        // Acceptance is sent only when a version was recorded; the version is reset afterwards, so
        // repeated events do not send it twice.
        if (currentTOSVersion != -1) {
            acceptTos(currentTOSVersion)
        }
        currentTOSVersion = -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TosDeclinedEvent) {
        // Declining the terms logs the user out.
        loginManager.logout(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountReminderEvent) {
        // The event's show flag chooses between showing and hiding the reminder; both paths apply
        // only on tablets.
        if (event.show) showAccountReminderIfNeeded() else hideAccountReminderIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: QuizPokeDialogFragment.QuizPokeEvent) {
        // manageObservable ties the poke request to this activity.
        manageObservable(DuelManager.poke(event.learnerID))
    }

    // Utils

    private fun askToRateApplication() {
        // The dialog item index selects the action: 0 rates the app, 1 sends a comment by mail and
        // 2 refuses. The -1 passed below means no item starts selected.
        val rateChoices = arrayOf<CharSequence>(
                localized("SocialUtils.rateUs.rateApplication.button"),
                localized("SocialUtils.rateUs.comment.button"),
                localized("SocialUtils.rateUs.no.button")
        )

        AlertDialog.Builder(this)
                .setTitle(localized("SocialUtils.rateUs.android.message"))
                .setSingleChoiceItems(rateChoices, -1) { dialogInterface, i ->
                    dialogInterface.dismiss()
                    when (i) {
                        0 -> {
                            EventsTrackingManager.trackEvent("ApplicationRatingAccepted", "Social")
                            // Go to the play store
                            try {
                                // Opens the store app through the market scheme; if no activity
                                // handles it, ActivityNotFoundException triggers the store's web
                                // page instead.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                            } catch (e: ActivityNotFoundException) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
                            }

                        }
                        1 -> {
                            EventsTrackingManager.trackEvent("ApplicationRatingCommented", "Social")
                            SharingManager.sendContactMail(this@AbstractMainActivity)
                        }
                        2 -> {
                            EventsTrackingManager.trackEvent("ApplicationRatingRefused", "Social")
                            AlertsUtils.alertInfo(localized("SocialUtils.userDidNotRate.message"))
                        }
                    }
                }.create()
                .show()
    }

    /**
     * Closes the activity only when the user confirms.
     */
    fun askForFinish() {
        DialogUtils.Builder().iconLottie(R.raw.animation_logout).message("MainActivity.exit.application.message")
                .positive("globals.yes").positiveAction { finish() }
                .negative("globals.no").buildAndShow()
    }

    private fun forcedLogoutDialog(messageKey: String?) {
        // Once the expired session dialog is dismissed, consume the event
        DialogUtils.Builder().iconVector(R.drawable.ic_alert_info)
                .title("globals.info").message(messageKey)
                .positive("globals.ok").dismissListener(object : DialogInterface.OnDismissListener {
                    // On dismissal, the sticky event is removed first so that a later registration
                    // does not show the dialog again. Then trainings and categories are purged and
                    // the user is logged out.
                    override fun onDismiss(dialogInterface: DialogInterface) {
                        EventBus.getDefault().removeStickyEvent(SessionExpiredEvent::class.java)
                        purgeLocalData()
                        loginManager.logout(this@AbstractMainActivity)
                    }
                })
                .buildAndShow()
    }

    private fun purgeLocalData() {
        // Every training and training category is deleted in a single transaction, so either all
        // of them are removed or none are.
        RealmManager.getDefaultRealm().executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val trainings = Training.allTrainings(realm)
                for (training in trainings) {
                    training.delete()
                }
                val categories = TrainingCategory.allTrainingCategories(realm)
                for (category in categories) {
                    category.delete()
                }
            }
        })
    }

    private fun completePendingTrainingUpdate() {
        // The flag is cleared before the manager applies the update, so popups are no longer
        // blocked once it is done.
        pendingTrainingUpdate = false
        updateManager.completePendingTrainingUpdate()
    }

    protected abstract fun canApplyUpdate(): Boolean

    fun canDisplayMessage(): Boolean {
        // Popups are refused while an update is pending, while a fragment tagged "dialog" exists,
        // and whenever the top fragment is not an AbstractFragment, which includes an empty
        // container.
        if (pendingTrainingUpdate) {
            return false
        }
        if (hasDialogDisplayed()) {
            return false
        }
        if (currentFragment is AbstractFragment) {
            return (currentFragment as AbstractFragment).allowMessageQueuePopups()
        }
        return false
    }

    fun displayQueuedMessages() {
        if (canDisplayMessage().not()) {
            return
        }

        // After canDisplayMessage passes, the next message is shown only if none is already on
        // screen.
        if (MessageQueue.isDisplayingMessage.not()) {
            MessageQueue.displayNextEnqueuedMessage(this)
        }
    }

    protected abstract fun updateActionBar(currentFragment: Fragment?)

    private fun hasDialogDisplayed(): Boolean {
        return supportFragmentManager.findFragmentByTag("dialog") != null
    }

    protected fun executeLaunchAction() {
        // The null check runs at call time, but the launch action or avatar prompt runs one second
        // later.
        if (LOMCoreApplication.launchRunnable == null) {
            // No launch action, prompt for the avatar if it has not been shown yet
            handler.postDelayed({
                // Without a launch action, the avatar prompt is shown at most once; the
                // has_shown_avatar preference records that it was shown.
                if (!PreferencesUtils.get<Boolean>("has_shown_avatar", false)) {
                    NavigationUtils.showAvatarDialogIfNotSet(localized("LiveSessionUtils.noAvatarAddOne.title"), localized("MultiTrainingsRootViewController.askForAvatar.message"), null)
                    PreferencesUtils.set("has_shown_avatar", true)
                }
            }, 1000)
        } else {
            // Execute the classic launch action
            handler.postDelayed({
                // The launch runnable is cleared after it runs, so it does not run again on a
                // later call.
                LOMCoreApplication.launchRunnable.run() // Trigger launch action
                LOMCoreApplication.launchRunnable = null
            }, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each request code is handed to the avatar, Bluetooth or media helpers; unknown codes are
        // ignored. The Bluetooth result becomes an event whose flag is true only for RESULT_OK.
        when (requestCode) {
            CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE -> AvatarManager.processImagePickedOrCaptured(this, resultCode, data)
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> AvatarManager.processAvatarCropped(this, resultCode, data)
            BLUETOOTH_ENABLE_REQUEST_CODE -> EventBus.getDefault().post(BluetoothActivationEvent(resultCode == Activity.RESULT_OK))
            56789 -> MediaUtils.handleMatisseData(this, resultCode, data)
            MediaUtils.ADD_COMMENT_PICTURE_REQUEST_CODE -> MediaUtils.openCropperAfterImageCapture(this, resultCode, data)
            MediaUtils.CROP_COMMENT_PICTURE_REQUEST_CODE -> MediaUtils.sendPictureUriToCommentInputView(resultCode, data)
            MediaUtils.ADD_COMMENT_VIDEO_REQUEST_CODE -> MediaUtils.sendVideoUriToCommentInputView(this, resultCode, data)
        }
    }

    private fun showLoginIfNeeded(): Boolean {
        // No instance code set, log out
        if (instancesManager.currentInstanceCode() == null) {
            LoginManager.sharedInstance().logout(this)
            return true
        }
        // Launch login if needed
        if (loginManager.loginRequired() && !appConfig.guestEnabled() && !loginManager.userLogged()) {
            if (!NavigationUtils.showVideoIntroduction(this, null)) {
                NavigationUtils.showLogin(this, null)
            }
            finish()
            return true
        }
        return false
    }

    // Update the badge according to the number of unread messages
    fun updateBadge(unreadMessage: Int) {
        // The count is reduced to a single-space marker or null: for example, 3 becomes " " and 0
        // becomes null. Subclasses render the marker in onUpdateBadge.
        onUpdateBadge(if (unreadMessage > 0) " " else null)
    }

    protected open fun onUpdateBadge(text: String?) {
        // Do nothing
    }

    private fun showAccountReminderIfNeeded() {
        val delay: Long = ConfigurationManager.accountReminderDelay()

        // Handle the case where the reminder is disabled, or not a tablet, or if the app hasn't been put in background yet
        if (delay < 0 || !ConfigurationManager.isTablet() || activityOnBackgroundTime == -1L) {
            return
        }

        // Exit without showing the view if the delay hasn't elapsed yet since the last on background time
        if (System.currentTimeMillis() - activityOnBackgroundTime < delay) {
            return
        }

        // Show account here and apply the blur on the current activity
        if (accountReminderLayout != null && accountReminderView == null) {
            accountReminderView = AccountReminderDialogView(this)
            accountReminderLayout!!.addView(accountReminderView)
            accountReminderView!!.setBlurredView(rootView)
        }
    }

    private fun hideAccountReminderIfNeeded() {
        // On non-tablets nothing is hidden, which matches showAccountReminderIfNeeded never
        // showing the view there.
        if (!ConfigurationManager.isTablet()) {
            return
        }

        // Hide the account view
        if (accountReminderLayout != null && accountReminderView != null) {
            // Clearing the reference lets a later show create a fresh view.
            accountReminderLayout!!.removeView(accountReminderView)
            accountReminderView = null
        }
    }

    companion object {

        const val ARG_LOGIN_KEY = "arg_login_key"
        protected val TAG: String = AbstractMainActivity::class.java.simpleName
        /**
         * Request code checked in onActivityResult to report whether Bluetooth was enabled.
         */
        protected const val BLUETOOTH_ENABLE_REQUEST_CODE = 1001

        fun getIntent(context: Context): Intent {
            val intent = Intent(context, AbstractMainActivity::class.java)
            // CLEAR_TOP makes an existing instance in the task come to the front, and the
            // activities above it are finished.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

        /**
         * Created without an explicit looper, so it uses the looper of the thread that first
         * initializes the companion. Every instance shares it for the delayed dialogs, options and
         * checks.
         */
        val handler = Handler()
    }
}
