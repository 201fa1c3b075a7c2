/*
 * Opens the app's screens from one object whose only state is the activity it follows. First
 * screens start activities through start(), which also makes FrontActivity follow the activity
 * callbacks before the new activity is created. Fragments go through present(): when the front
 * activity is a main screen, or none is known, it posts a NavigationEvent on the default EventBus;
 * otherwise it adds the fragment over android.R.id.content. Tabs pop to home before pushing, and
 * dialogs are added to the front activity's fragment manager under one tag. FrontActivity's weak
 * reference is what present, the dialogs and the disposal in refreshTrainingDescriptionIfNeeded
 * all read, so its idea of the activity in front decides where a screen lands.
 */
package com.cylelix.lom.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.DisposableManager
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.catalog.categories.CatalogCategoriesFragment
import com.cylelix.lom.comments.CommentsFragment
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Publisher
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.DashboardType
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment
import com.cylelix.lom.dialogs.avatar.AvatarDialogFragment
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.introduction.IntroductionActivity
import com.cylelix.lom.login.LoginActivity
import com.cylelix.lom.players.browser.InAppBrowserFragment
import com.cylelix.lom.players.image.FullScreenImageFragment
import com.cylelix.lom.players.video.Subtitle
import com.cylelix.lom.players.video.VideoPlayerActivity
import com.cylelix.lom.profile.badges.BadgesDetailForTrainingFragment
import com.cylelix.lom.publisher.PublisherContactFragment
import com.cylelix.lom.publisher.PublisherDetailFragment
import com.cylelix.lom.search.list.SearchFragment
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.trainingDetail.TrainingDetailFragment
import com.cylelix.lom.trainingDetail.ranking.TrainingRankingFragment
import com.cylelix.lom.trainingDetail.toolboxes.TrainingToolboxesFragment
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.messages.MessageDescriptionShake
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.tos.ToSManager
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.videoIntroduction.VideoIntroductionActivity
import com.cylelix.lom.wall.details.WallArticleDetailFragment
import com.cylelix.lom.welcome.WelcomeActivity
import com.cylelix.lom.wall.notifications.NotificationsFragment
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.services.response.social.Comment
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * Where the app goes. The first screens are activities, each shown only when it applies (the
 * show… that return a Boolean say whether they started their screen, so callers chain them: video
 * introduction, login, introduction, welcome, then the main screen). Inside the main screen,
 * screens are fragments handed to AbstractMainActivity through NavigationEvents; from another
 * activity (login, for one) they are laid over that activity's content. Dialogs are shown on the
 * activity in front.
 */
object NavigationUtils {

    private const val TAG = "NavigationUtils"
    /**
     * Same string as DialogUtils' alert tag.
     */
    private const val DIALOG_TAG = "dialog"

    /**
     * Preference key read by showWelcome, false when never written. Unlike the other keys it is
     * public.
     */
    const val HAS_SEEN_WELCOME = "has_seen_welcome"
    /**
     * Preference key that, while true, sends a logged learner back to the login screen.
     */
    private const val SESSION_EXPIRED_POPUP_DISPLAYED = "user_session_expired_popup_displayed"
    /**
     * Asset paths that are only checked for existence.
     */
    private const val VIDEO_INTRODUCTION_VIDEO = "customer/videoIntroduction/videoIntroduction.mp4"
    private const val VIDEO_INTRODUCTION_PICTURE = "customer/videoIntroduction/videoIntroduction.jpg"

    //region First screens

    /**
     * The video introduction, when the app ships one (its video or its still picture) and the
     * learner is not logged in yet.
     */
    @JvmStatic
    fun showVideoIntroduction(context: Context, options: Bundle?): Boolean {
        val assetsManager = AssetsManager.sharedInstance()
        // Either asset is enough; the screen is skipped only when both are missing.
        if (!assetsManager.fileExists(VIDEO_INTRODUCTION_VIDEO) && !assetsManager.fileExists(VIDEO_INTRODUCTION_PICTURE)) {
            return false
        }
        // Checked after the assets, so a logged learner never sees the screen even when the assets
        // ship.
        if (LoginManager.sharedInstance().userLogged()) {
            return false
        }
        start(context, VideoIntroductionActivity.getIntent(context, options))
        return true
    }

    /**
     * The login screen, when login is required and nobody is logged in, or when the logged
     * learner's session has expired (the expiry popup was shown).
     */
    @JvmStatic
    fun showLogin(context: Context?, options: Bundle?): Boolean {
        val loginManager = LoginManager.sharedInstance()
        // A null context, or an app without required login, returns false at once, so the caller
        // goes on to the next screen.
        if (context == null || !loginManager.loginRequired()) {
            return false
        }
        // A logged learner goes to login only while the expiry flag is set. For example, a logged
        // learner with the flag false returns false, and a logged-out learner with login required
        // returns true.
        if (loginManager.userLogged() && !PreferencesUtils.get(SESSION_EXPIRED_POPUP_DISPLAYED, false)) {
            return false
        }
        start(context, LoginActivity.getIntent(context, options))
        return true
    }

    /**
     * The introduction pages, once, when the current language has an introduction.
     */
    @JvmStatic
    fun showIntroduction(context: Context, options: Bundle?): Boolean {
        // The seen flag and the language's configuration are both checked; either one skips the
        // screen.
        if (PreferencesUtils.get(IntroductionActivity.HAS_SEEN_INTRODUCTION, false) || !IntroductionActivity.hasConfiguration()) {
            return false
        }
        start(context, IntroductionActivity.getIntent(context, options))
        return true
    }

    /**
     * The welcome screen, once, when the configuration enables it.
     */
    @JvmStatic
    fun showWelcome(context: Context, options: Bundle?): Boolean {
        // With welcomeEnabled false the screen is skipped, even for a learner who never saw it.
        if (!ConfigurationManager.get().welcomeEnabled || PreferencesUtils.get(HAS_SEEN_WELCOME, false)) {
            return false
        }
        start(context, WelcomeActivity.getIntent(context, options))
        return true
    }

    @JvmStatic
    fun showMainActivity(context: Context, options: Bundle?) {
        // The end of the chain: it always starts its activity and returns nothing.
        start(context, MultiMainActivity.getIntent(context, options, false))
    }

    //endregion

    //region Inside the main screen

    @JvmStatic
    fun goBack() {
        // These post to the default EventBus and return at once; whatever subscriber receives the
        // event carries out the move.
        EventBus.getDefault().post(NavigationEvent(NavigationEvent.NavigationEventType.Pop))
    }

    @JvmStatic
    fun goBackNonImmediate() {
        // Only the event type differs from goBack.
        EventBus.getDefault().post(NavigationEvent(NavigationEvent.NavigationEventType.PopNonImmediate))
    }

    /**
     * Back to the tab's first screen (or the custom home): every pushed screen is popped.
     */
    @JvmStatic
    fun goBackToHome() {
        EventBus.getDefault().post(NavigationEvent(NavigationEvent.NavigationEventType.Home))
    }

    /**
     * Pushes a screen over the current one.
     */
    @JvmStatic
    fun showFragment(fragment: Fragment) {
        // Goes through present, so outside the main screen the fragment lands over the front
        // activity.
        present(fragment, NavigationEvent.NavigationEventType.Push)
    }

    @JvmStatic
    fun showCatalog() {
        // Each tab builds a new fragment from its description, so coming back to a tab starts that
        // screen afresh.
        showTab(BottomNavigationItemDescription.TRAININGS.buildFragment())
    }

    @JvmStatic
    fun showWall() {
        showTab(BottomNavigationItemDescription.WALL.buildFragment())
    }

    @JvmStatic
    fun showProfile() {
        showTab(BottomNavigationItemDescription.PROFILE.buildFragment())
    }

    @JvmStatic
    fun showApps() {
        showTab(BottomNavigationItemDescription.APPS.buildFragment())
    }

    @JvmStatic
    fun showSearch(query: String?, searchType: SearchType) {
        // Search is shown like a tab, after popping to home.
        showTab(SearchFragment.newInstance(query, searchType))
    }

    @JvmStatic
    @JvmOverloads
    fun showTraining(context: Context?, training: Training?, options: Bundle? = null) {
        // A null training does nothing; the screen is found by the training's uid.
        if (training == null) {
            return
        }
        showFragment(TrainingDetailFragment.newInstance(training.uid, options))
    }

    /**
     * Opens a training known by its id: at once when it is stored, otherwise once it has been
     * fetched from the server; then runs the completion with it.
     */
    @JvmStatic
    fun refreshTrainingDescriptionIfNeeded(context: Context, trainingId: String, completion: (Context, Training) -> Unit) {
        val training = EntitiesFactory.entityForUID<Training>("Training", trainingId)
        // A stored training runs the completion at once, with no request and no dialog.
        if (training != null) {
            completion(context, training)
            return
        }
        // The blocking dialog stays up from subscription until doFinally, whether the request
        // succeeds, fails or is disposed. After the refresh the training is looked up again, and
        // if it is still absent the learner gets a no-access message. The subscription is handed
        // to the front activity only when it is a DisposableManager.
        val disposable = Trainings.refreshTraining(trainingId)
                .doOnSubscribe { DialogUtils.sharedInstance().showBlockingProcessing(context, localized("globals.loading")) }
                .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(context) }
                .subscribeBy(
                        onNext = {
                            EntitiesFactory.entityForUID<Training>("Training", trainingId)?.let { completion(context, it) }
                                    ?: AlertsUtils.alertInfo(localized("MessagesViewController.trainingMessages.noAccess.caption"))
                        },
                        onError = { AlertsUtils.alertError(localized("globals.standard.network.error.message")) })
        (FrontActivity.current() as? DisposableManager)?.manageObservable(disposable)
    }

    /**
     * Opens the sequence with the options; while a condition of its training locks it, once the
     * learner has unlocked it, or tells him why it stays locked.
     */
    @JvmStatic
    @JvmOverloads
    fun showSequence(context: Context?, sequence: Sequence?, options: Bundle? = null) {
        if (sequence == null) {
            return
        }
        val event = NavigationEvent(NavigationEvent.NavigationEventType.Sequence, sequence = sequence, options = options)
        // With nothing locking the sequence, the event is posted at once, even without a context.
        val condition = UnlockConditionManager.lockingCondition(sequence)
        if (condition == null) {
            EventBus.getDefault().post(event)
            return
        }
        // A locked sequence needs a context to act on the learner's action; without one the call
        // does nothing.
        if (context == null) {
            return
        }
        // The same event is posted on success, so the sequence opens with the options given here.
        // A failure with no exception shows nothing.
        UnlockConditionManager.executeOnUserAction(condition, context, object : UnlockConditionManager.UnlockConditionSuccessAction {
            override fun executeSuccessAction() = EventBus.getDefault().post(event)
        }, object : UnlockConditionManager.UnlockConditionFailureAction {
            override fun executeFailureAction(e: Exception?) {
                e?.let { AlertsUtils.alertInfo(it.message) }
            }
        }, options)
    }

    @JvmStatic
    fun showTrainingCategory(category: TrainingCategory?) {
        category?.let { showFragment(CatalogCategoriesFragment.newInstance(it)) }
    }

    @JvmStatic
    fun showPublisher(publisher: Publisher?) {
        publisher?.let { showFragment(PublisherDetailFragment.newInstance(it)) }
    }

    @JvmStatic
    fun showPublisherContact(training: Training) {
        showFragment(PublisherContactFragment.newInstance(training))
    }

    @JvmStatic
    fun showToolboxes(context: Context?, training: Training) {
        showFragment(TrainingToolboxesFragment.newInstance(training))
    }

    @JvmStatic
    fun showBadgesForTraining(training: Training, showContinueButton: Boolean) {
        showFragment(BadgesDetailForTrainingFragment.newInstance(training, showContinueButton))
    }

    /**
     * The training's ranking, in the right panel.
     */
    @JvmStatic
    fun showRankingForTraining(training: Training) {
        // Posted as a Drawer event instead of through present, so it never goes over another
        // activity.
        EventBus.getDefault().post(NavigationEvent(NavigationEvent.NavigationEventType.Drawer, TrainingRankingFragment.newInstance(training)))
    }

    /**
     * The comments of a training's learning community.
     */
    @JvmStatic
    fun showCommentList(trainingUid: String, learningCommunityIdentifier: String) {
        showFragment(CommentsFragment.newInstance(trainingUid, learningCommunityIdentifier))
    }

    /**
     * A wall communication: an article opens in its reader, the others with their comments. The
     * origin says where it was opened from (0 a featured or linked communication, 2 the custom
     * home, 4 the wall list or a refreshed link); the screens opened are the same for all.
     */
    @JvmStatic
    @JvmOverloads
    fun showCommunications(context: Context, communication: Communication?, origin: Int, realm: Realm? = null) {
        if (communication == null) {
            return
        }
        LogUtils.d(TAG, "Communication ${communication.uid} opened from origin $origin")
        // Only the ARTICLE type opens the reader; every other type opens the comments thread.
        if (communication.communicationType() == WallItemType.ARTICLE) {
            showFragment(WallArticleDetailFragment.newInstance(communication))
        } else {
            showFragment(CommentsFragment.newInstance(communication))
        }
    }

    /**
     * The replies under a comment, from the comments themselves or from a notification.
     */
    @JvmStatic
    @JvmOverloads
    fun showRepliesList(comment: Comment, showKeyboard: Boolean = false, fromNotification: Boolean = false, targetTrainingId: String? = null) {
        // Both overloads end here, and the flags are passed unchanged to CommentsFragment.
        showFragment(CommentsFragment.newInstance(comment, showKeyboard, fromNotification, targetTrainingId))
    }

    /**
     * The replies under a comment opened from a link (a push), as from a notification.
     */
    @JvmStatic
    fun showRepliesList(comment: Comment, trainingGuid: String? = null, isFromDeeplink: Boolean) {
        // isFromDeeplink stands in for fromNotification, and the keyboard is not shown.
        showRepliesList(comment, false, isFromDeeplink, trainingGuid)
    }

    @JvmStatic
    fun showNotifications() {
        showFragment(NotificationsFragment.newInstance())
    }

    /**
     * A picture on its own, over everything.
     */
    @JvmStatic
    fun showFullScreenImage(assetsManager: AssetsManager?, imageURL: String?) {
        // A null or empty URL does nothing; a missing assets manager passes a null id.
        if (imageURL.isNullOrEmpty()) {
            return
        }
        // Inside the main screen this is a Modal event; over another activity present adds it like
        // any other fragment.
        present(FullScreenImageFragment.newInstance(imageURL, assetsManager?.assetsManagerID), NavigationEvent.NavigationEventType.Modal)
    }

    @JvmStatic
    fun showVideo(context: Context, videoURI: Uri, subtitles: List<Subtitle>?, assetsManagerID: String?) {
        // The player is an activity of its own, started through start so a non-activity context
        // works too.
        start(context, VideoPlayerActivity.getIntent(context, videoURI, subtitles, assetsManagerID))
    }

    /**
     * A page in the app's browser (with JavaScript or not, with its bar or not): pushed in the main
     * screen, or as a modal (the default), or over the current activity outside the main screen.
     */
    @JvmStatic
    @JvmOverloads
    fun showUrlInAppBrowser(context: Context?, url: String?, title: String?, javascriptEnabled: Boolean, showBar: Boolean, modal: Boolean = true) {
        // A null or empty url is ignored, and a null title becomes an empty one.
        if (url.isNullOrEmpty()) {
            return
        }
        val fragment = InAppBrowserFragment.newInstance(url, title ?: "", javascriptEnabled, showBar)
        present(fragment, if (modal) NavigationEvent.NavigationEventType.Modal else NavigationEvent.NavigationEventType.Push)
    }

    @JvmStatic
    fun showTrainingWebContentInAppBrowser(context: Context?, training: TrainingWebContent, options: Bundle?) {
        // Always pushed, never modal.
        present(InAppBrowserFragment.newInstanceForTraining(training, options), NavigationEvent.NavigationEventType.Push)
    }

    /**
     * The registration page of the configuration, in the app's browser.
     */
    @JvmStatic
    fun showRegistration(activity: Activity) {
        showConfiguredPage(activity, AppConfig.sharedInstance().registrationUrl())
    }

    /**
     * The profile edition page of the configuration, in the app's browser; during a login, the
     * learner's profile must be completed there before going on.
     */
    @JvmStatic
    fun showProfileEdition(context: Context, duringLogin: Boolean) {
        LogUtils.d(TAG, "Profile edition" + if (duringLogin) " during login" else "")
        showConfiguredPage(context, AppConfig.sharedInstance().editionUrlRaw())
    }

    private fun showConfiguredPage(context: Context, rawUrl: String) {
        // An empty configured URL opens nothing.
        if (rawUrl.isEmpty()) {
            return
        }
        // Placeholders are filled in asynchronously and URL-encoded. The page opens only in the
        // callback, with JavaScript on, the bar shown and as a modal, and not at all when
        // resolving fails.
        StringUtils.resolvePlaceholdersAsync(context, rawUrl, null, null, StringUtils.EscapingMethod.URLEncode, true,
                object : StringUtils.PlaceholderCompletion {
                    override fun onAllPlaceholdersReplaced(urlWithPlaceholders: String?, success: Boolean) {
                        if (success) {
                            // The resolved text goes through getFullDownloadUrl before it is
                            // opened.
                            showUrlInAppBrowser(context, ServerURLBuilder.getFullDownloadUrl(urlWithPlaceholders), null, true, true)
                        }
                    }
                })
    }

    /**
     * An item of the settings' legal section: the terms of service to read, or its screen.
     */
    @JvmStatic
    fun showDashboardItem(context: Context, dashboardType: DashboardType) {
        // The terms are shown on the front activity, or on the given context when that is an
        // activity; with neither, nothing happens.
        if (dashboardType == DashboardType.TOS) {
            (FrontActivity.current() ?: context as? Activity)?.let { ToSManager.showNativeTos(it, false) }
            return
        }
        val fragmentClass = dashboardType.fragmentClass
        // Types without a screen class are logged and skipped.
        if (fragmentClass == null) {
            LogUtils.w(TAG, "No screen for the dashboard item ${dashboardType.value}")
            return
        }
        // Built by reflection through a no-argument constructor, which the class must declare; if
        // it has none, the exception is thrown from here.
        showFragment(fragmentClass.getDeclaredConstructor().newInstance() as Fragment)
    }

    //endregion

    //region Dialogs

    /**
     * Shows a dialog on the activity in front (tagged "dialog", which holds queued messages back).
     */
    @JvmStatic
    fun showDialogFragment(dialogFragment: DialogFragment) {
        // Reads FrontActivity, which also counts created and started activities, unlike
        // DialogUtils' tracker.
        val activity = FrontActivity.current()
        if (activity == null || activity.isFinishing) {
            LogUtils.w(TAG, "No activity to show ${dialogFragment.javaClass.simpleName} on")
            return
        }
        // After the state is saved, show() would throw, because it commits without allowing state
        // loss. The fragment is therefore added with state loss allowed; otherwise show() is used.
        if (activity.supportFragmentManager.isStateSaved) {
            activity.supportFragmentManager.beginTransaction().add(dialogFragment, DIALOG_TAG).commitAllowingStateLoss()
        } else {
            dialogFragment.show(activity.supportFragmentManager, DIALOG_TAG)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showTrainingRegistration(context: Context?, code: String? = null) {
        showDialogFragment(TrainingRegisterDialogFragment.newInstance(code))
    }

    /**
     * Asks a logged learner without a picture to add one.
     */
    @JvmStatic
    fun showAvatarDialogIfNotSet(title: String, message: String, dismissAction: Runnable?) {
        val learner = Learner.currentLearner()
        // Guests, and learners whose avatar URL is set, are left alone.
        if (learner.learnerLoggedAsGuest() || !learner.avatarImageDownloadUrl.isNullOrEmpty()) {
            return
        }
        val dialog = AvatarDialogFragment.newInstanceNoAvatar(title, message)
        dialog.configureWithDismissAction(dismissAction)
        showDialogFragment(dialog)
    }

    /**
     * Offers a random activity among those available (queued with the other messages).
     */
    @JvmStatic
    fun showShakeAndLearnDialog() {
        // Nothing is queued when randomActivity finds none; otherwise the offer waits its turn in
        // the message queue.
        val sequence = Sequence.randomActivity(RealmManager.defaultRealm) ?: return
        MessageQueue.postMessage(MessageDescriptionShake(sequence))
    }

    //endregion

    //region System

    /**
     * The system settings page of the app (to allow its notifications, for one).
     */
    @JvmStatic
    fun startInstalledAppDetailsActivity(context: Context) {
        // The package URI points the settings page at this app.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        start(context, intent)
    }

    //endregion

    private fun start(context: Context, intent: Intent) {
        // Following starts here, before the new activity is created, so its callbacks are already
        // seen.
        FrontActivity.follow(LOMCoreApplication.get())
        // A start from a non-activity context needs a new task, or the system refuses it.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * A tab's screen: back to the tab's first screen, then the new one; the tab bar follows the
     * screen's tabItem().
     */
    private fun showTab(fragment: Fragment) {
        // Home is posted before the push, so the new screen is meant to sit on the tab's first
        // screen rather than on top of the stack.
        goBackToHome()
        showFragment(fragment)
    }

    /**
     * In the main screen (or before any activity is known) the fragment goes through a
     * NavigationEvent; over another activity it is laid on that activity's content, Back taking it
     * away.
     */
    private fun present(fragment: Fragment, type: NavigationEvent.NavigationEventType) {
        val activity = FrontActivity.current()
        // With no known activity the event is still posted.
        if (activity == null || activity is AbstractMainActivity) {
            EventBus.getDefault().post(NavigationEvent(type, fragment))
        } else {
            // The simple class name is both the fragment tag and the back stack entry name. State
            // loss is allowed, so a screen asked for after the activity saved its state is still
            // committed.
            activity.supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, fragment, fragment.javaClass.simpleName)
                    .addToBackStack(fragment.javaClass.simpleName)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * The activity in front: the last one created, started or resumed, while it exists (so while
     * one activity opens over another, the new one already counts). Followed from the first
     * navigation on, through the application's activity callbacks.
     */
    private object FrontActivity : Application.ActivityLifecycleCallbacks {
        /**
         * A weak reference, so tracking never keeps an activity from being collected.
         */
        private var current: WeakReference<Activity>? = null
        private var application: Application? = null

        fun follow(application: Application?) {
            if (application != null && application !== this.application) {
                this.application?.unregisterActivityLifecycleCallbacks(this)
                application.registerActivityLifecycleCallbacks(this)
                this.application = application
                current = null
            }
        }

        fun current(): FragmentActivity? {
            // Every read makes sure the callbacks are registered. An activity already in front
            // before that stays unknown until its next lifecycle callback.
            follow(LOMCoreApplication.get())
            return current?.get() as? FragmentActivity
        }

        override fun onActivityResumed(activity: Activity) {
            current = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Only destroying the tracked activity clears it. After that, current stays null until
            // another activity is created, started or resumed.
            if (current?.get() === activity) {
                current = null
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Creation and start move it too, so an activity opening over another counts before it
            // resumes.
            current = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            current = WeakReference(activity)
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
