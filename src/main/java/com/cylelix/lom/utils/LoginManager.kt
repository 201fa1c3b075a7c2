package com.cylelix.lom.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cylelix.framework.platform.IntentUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.login.LoginMethodObject
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.LoginMethod
import com.cylelix.lom.events.EmailValidationRequiredEvent
import com.cylelix.lom.events.loading.HideLoadingAsGuestEvent
import com.cylelix.lom.events.loading.HideLoadingEvent
import com.cylelix.lom.events.loading.ShowLoadingAsGuestEvent
import com.cylelix.lom.events.login.UILogoutUserEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.events.login.UserLoginSuccessNeedProfileEditionEvent
import com.cylelix.lom.events.login.UserProgressionSyncFailedEvent
import com.cylelix.lom.events.login.UserProgressionSyncedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.tos.TOSActivity
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.utils.session.SessionManager
import com.cylelix.lom.utils.tos.ToSManager
import com.cylelix.lom.wsTom.services.api.Authentication
import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.Skills
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.services.api.UserProfile
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.ModelMapper
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import com.cylelix.lom.wsTom.tools.WSAuthentication
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The learner's session with the platform: logging in (login and password, a token got elsewhere
 * such as SAML or the web, a SCORM code, WeChat, or as a guest), the terms of service a login may
 * wait for, the first synchronization of the learner's data, and logging out.
 *
 * The screens follow a login through events:
 * - [UserLoginFailedEvent] (with the message to show) or [EmailValidationRequiredEvent];
 * - [UserLoginSuccessEvent], or [UserLoginSuccessNeedProfileEditionEvent] when the profile must be
 *   completed first; the screen then asks for [synchronizeEverything];
 * - the training update events of UpdateManager, then [loadLearnerProgressData], which ends with
 *   [UserProgressionSyncedEvent] or [UserProgressionSyncFailedEvent];
 * - [UILogoutUserEvent] once logged out.
 *
 * A login whose learner has not accepted the current terms of service waits (the pending login)
 * on the terms screen: [continueLogin] completes it once they are accepted.
 */
class LoginManager private constructor() {

    /**
     * A login waiting for the terms of service: the learner, the token to sign the acceptance
     * with, and the login answer to apply afterwards.
     */
    data class PendingLoginState(
            val learnerID: String,
            val authToken: String,
            val loginData: JSONObject,
            val afterProfileCreation: Boolean,
            val tosVersion: Int
    )

    /**
     * Set only by handleLoginData when newer terms wait for acceptance; cleared by continueLogin,
     * resetPendingLogin and logout.
     */
    private var pendingLogin: PendingLoginState? = null

    /**
     * The answer of the login under way, applied again by [updateInAppUser] when it is given none
     * (after a profile edition).
     */
    private var currentLoginData: JSONObject? = null

    // region State

    fun loginMethods(): List<LoginMethodObject> = AppConfig.sharedInstance().loginMethods()

    /**
     * Whether the application needs a learner account: it has at least one login method.
     */
    fun loginRequired(): Boolean = loginMethods().any { it.type != LoginMethod.NONE }

    /**
     * Whether a learner (not a guest) is logged in: stored, with the credentials of a login.
     */
    @JvmOverloads
    fun userLogged(realm: Realm = RealmManager.getDefaultRealm()): Boolean {
        // Every check must pass: a learner id, its token, a stored learner with that same id, and
        // that learner not a guest.
        val learnerId = WSAuthentication.learnerId ?: return false
        if (WSAuthentication.hawkToken(learnerId) == null || !Learner.learnerCreated(realm)) {
            return false
        }
        val learner = Learner.currentLearner(realm)
        // A stored learner with another id, or a guest, does not count as logged.
        return learner.uid == learnerId && !learner.learnerLoggedAsGuest()
    }

    /**
     * Whether the application is used without an account (as a guest or before any login).
     */
    fun guestUserNotLogged(): Boolean = !userLogged()

    fun hasPendingLogin(): Boolean = pendingLogin != null

    /**
     * The login waiting for the terms of service; only while [hasPendingLogin].
     */
    val pendingLoginState: PendingLoginState
        get() = pendingLogin ?: throw IllegalStateException("No login waits for the terms of service")

    fun resetPendingLogin() {
        pendingLogin = null
    }

    // endregion

    // region Login

    fun logUserWithLoginPassword(login: String, password: String): Disposable =
            startLogin(Authentication.loginWithPassword(login, password), false)

    /**
     * Logs in with a token the platform gave elsewhere (SAML, web login, account creation).
     */
    fun logUserWithAuthenticationToken(authToken: String?, profileCreation: Boolean): Disposable {
        // An empty token fails through the usual failure path, so the screen still gets
        // UserLoginFailedEvent; the empty Disposable lets callers dispose the result the same way
        // as a real request.
        if (authToken.isNullOrEmpty()) {
            loginFailed(IllegalArgumentException("No authentication token"))
            return Disposable.empty()
        }
        return startLogin(Authentication.loginWithToken(authToken), profileCreation)
    }

    /**
     * The code is sent without surrounding whitespace.
     */
    fun logUserWithAuthenticationCodeFromScorm(code: String): Disposable =
            startLogin(Authentication.loginWithScormCode(code.trim()), false)

    /**
     * Logs in with the authorization code WeChat returned.
     */
    fun logUserWithWeChatCode(code: String?): Disposable {
        if (code.isNullOrEmpty()) {
            loginFailed(IllegalArgumentException("No WeChat code"))
            return Disposable.empty()
        }
        return startLogin(Authentication.loginWithWeChatCode(code), false)
    }

    /**
     * Asks WeChat for an authorization through the platform, in the browser: the platform sends
     * the learner back to the application with a code (a WeChatLoginCodeEvent), which
     * [logUserWithWeChatCode] logs in with.
     */
    fun connectToWeChat(context: Context?) {
        // The WeChat login method's data is sent as the appid; without that method the parameter
        // is sent empty rather than left out.
        val appId = LoginMethodObject.getLoginMethodObjectFromList(LoginMethod.WECHAT)?.data
        // Without a context, the application starts the browser, which is not an Activity and so
        // needs FLAG_ACTIVITY_NEW_TASK below.
        val ctx = context ?: LOMCoreApplication.get()
        val url = Uri.parse(ServerURLBuilder.webServicesURL() + "auth/wechat/authorize").buildUpon()
                .appendQueryParameter("appid", appId ?: "")
                .appendQueryParameter("bundleid", ctx.packageName)
                .build().toString()
        val intent = IntentUtils.newShowInBrowserIntent(url)
        // Android refuses to start an activity from a non-activity context unless it opens a new
        // task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            ctx.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e(TAG, "No browser for the WeChat authorization: ${e.message}")
            // A null code is posted so the screen waiting for the code still gets an answer when
            // no browser can open the page.
            EventBus.getDefault().post(com.cylelix.lom.events.wechat.WeChatLoginCodeEvent(null))
        }
    }

    /**
     * Logs in as a guest of this device: the catalogue open to guests is fetched along. Emits the
     * guest learner once stored.
     */
    fun logUserAsGuest(): Observable<Learner> = Authentication.loginAsGuest()
            .flatMap(ModelHelper.responseJsonObjectExtractor)
            .doOnSubscribe { EventBus.getDefault().post(ShowLoadingAsGuestEvent()) }
            .map { loginData ->
                storeLogin(loginData)
                // Read after storeLogin, so this is the guest just stored; a storeLogin failure
                // goes to doOnError and loginFailed.
                Learner.currentLearner()
            }
            .flatMap { learner -> Trainings.refreshAllTrainings().map { learner }.onErrorReturnItem(learner) }
            .doOnError { loginFailed(it) }
            .doFinally { EventBus.getDefault().post(HideLoadingAsGuestEvent()) }

    /**
     * Any error, from the request or the answer extractor, ends in loginFailed; an exception
     * thrown while handling the answer is turned by subscribeBy into onError, and so ends there
     * too.
     */
    private fun startLogin(request: Observable<JSONObject>, afterProfileCreation: Boolean): Disposable = request
            .flatMap(ModelHelper.responseJsonObjectExtractor)
            .subscribeBy(
                    onNext = { handleLoginData(it, afterProfileCreation) },
                    onError = { loginFailed(it) })

    /**
     * A login answer: applied at once, or kept until the learner accepts the current terms of
     * service, which the terms screen then asks for.
     */
    private fun handleLoginData(loginData: JSONObject, afterProfileCreation: Boolean) {
        // Throws when the answer has no learner or no uid; the throw becomes the login's error.
        val learnerId = loginData.getJSONObject(LEARNER_KEY).getString(UID_KEY)
        val tos = loginData.optJSONObject(TOS_KEY)
        // Both versions default to -1, so an answer without "tos" never waits. Version 3 with 2
        // accepted waits; version 3 with 3 accepted goes on and records 3.
        val tosVersion = tos?.optInt(VERSION_KEY, -1) ?: -1
        val acceptedVersion = tos?.optInt(ACCEPTED_VERSION_KEY, -1) ?: -1
        if (tosVersion > acceptedVersion) {
            LogUtils.d(TAG, "Login of $learnerId waits for the terms of service v$tosVersion")
            // The answer's token is kept now, so an answer with no "authToken" throws here instead
            // of reaching the terms screen.
            pendingLogin = PendingLoginState(learnerId, loginData.getString(AUTH_TOKEN_KEY), loginData, afterProfileCreation, tosVersion)
            // Stored before the terms screen is started.
            PreferencesUtils[ToSManager.CURRENT_TOS_VERSION] = tosVersion
            val context = LOMCoreApplication.get()
            // Started from the application context, hence FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(TOSActivity.getIntent(context, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        // Only a version the server reported (0 or more) is recorded for the learner.
        if (acceptedVersion >= 0) {
            ToSManager.tosAccepted(learnerId, acceptedVersion)
        }
        updateInAppUser(loginData, afterProfileCreation)
    }

    /**
     * Completes the login that waited for the terms of service, now accepted.
     */
    fun continueLogin() {
        val pending = pendingLogin ?: return
        // Cleared before the login is applied, so the pending login is used once: a second call
        // returns at once.
        pendingLogin = null
        updateInAppUser(pending.loginData, pending.afterProfileCreation)
    }

    /**
     * Makes the learner of a login answer ({"learner", "authToken"}) the logged learner: stored,
     * with their credentials. Without [loginData], the answer of the login under way is used.
     * Posts [UserLoginSuccessEvent], or [UserLoginSuccessNeedProfileEditionEvent] while the
     * profile is incomplete (except right after its creation).
     */
    fun updateInAppUser(loginData: JSONObject?, afterProfileCreation: Boolean) {
        // Without an answer (after a profile edition), the one kept while the profile was
        // incomplete is applied again; with neither, the login fails.
        val data = loginData ?: currentLoginData
        if (data == null) {
            EventBus.getDefault().post(UserLoginFailedEvent("globals.standard.network.error.message".localized()))
            return
        }
        try {
            // A missing key or a storage failure ends the login with the generic network message,
            // and nothing after storing runs.
            storeLogin(data)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Unusable login answer: ${e.message}")
            EventBus.getDefault().post(UserLoginFailedEvent("globals.standard.network.error.message".localized()))
            return
        }
        // Kept while the profile is incomplete, so updateInAppUser(null, …) can finish the login
        // after the edition; cleared on success.
        currentLoginData = data
        // An answer without "profileCompleted" counts as complete.
        val profileCompleted = data.getJSONObject(LEARNER_KEY).optBoolean(PROFILE_COMPLETED_KEY, true)
        // Right after the profile was created, an incomplete flag does not ask for another
        // edition.
        if (!profileCompleted && !afterProfileCreation) {
            EventBus.getDefault().post(UserLoginSuccessNeedProfileEditionEvent())
        } else {
            currentLoginData = null
            EventBus.getDefault().post(UserLoginSuccessEvent())
        }
    }

    private fun storeLogin(loginData: JSONObject) {
        val learner = loginData.getJSONObject(LEARNER_KEY)
        val learnerId = learner.getString(UID_KEY)
        val token = loginData.getString(AUTH_TOKEN_KEY)
        val previousLearnerId = WSAuthentication.learnerId
        // Switching learners drops the previous learner's token, so only one learner keeps
        // credentials.
        if (previousLearnerId != null && previousLearnerId != learnerId) {
            AuthTokenManager.resetAuthenticationToken(previousLearnerId)
        }
        // The learner and its token are stored before learnerId changes, so learnerId only ever
        // names a learner already stored.
        RealmManager.getDefaultRealm().executeTransaction { ModelMapper.storeLearner(it, learner) }
        AuthTokenManager.updateAuthenticationToken(learnerId, token)
        WSAuthentication.learnerId = learnerId
        // Each login starts a fresh session, with its login date.
        SessionManager.resetSession()
        SessionManager.storeLastLoginDate()
    }

    private fun loginFailed(error: Throwable) {
        LogUtils.e(TAG, "Login failed: ${error.message}")
        // A 403 is taken as a learner whose email is not validated yet. No failure event follows,
        // so the loading is hidden here.
        if (error is HttpException && error.code() == HTTP_FORBIDDEN) {
            EventBus.getDefault().post(HideLoadingEvent())
            EventBus.getDefault().post(EmailValidationRequiredEvent())
            return
        }
        // The server's message from the error body, when there is one; a body that cannot be read
        // or parsed gives null, and the generic message is shown instead.
        val serverMessage = (error as? HttpException)?.let { exception ->
            runCatching { WSUtils.errorMessage(exception.response()?.errorBody()?.string()) }.getOrNull()
        }
        EventBus.getDefault().post(UserLoginFailedEvent(serverMessage ?: "globals.standard.network.error.message".localized()))
    }

    // endregion

    // region Synchronization

    /**
     * Refreshes what the learner sees (catalogue, profile, skills, home), then the content of the
     * training in use, whose update events lead the login screens to [loadLearnerProgressData];
     * without a training installed, the progress is loaded at once.
     */
    fun synchronizeEverything() {
        // zip waits for the profile, skills and home plugins together; if any of them fails, or
        // the catalogue refresh fails, the sync fails.
        Trainings.refreshAllTrainings()
                .flatMap { Observable.zip(UserProfile.refresh(null), Skills.refresh(), Home.refreshPlugins()) { profile, _, _ -> profile } }
                .subscribeBy(
                        onNext = { refreshCurrentTrainingContent() },
                        onError = {
                            LogUtils.e(TAG, "Synchronization failed: ${it.message}")
                            EventBus.getDefault().post(UserProgressionSyncFailedEvent())
                        })
    }

    private fun refreshCurrentTrainingContent() {
        val training = Training.currentTraining()
        // Without an accessible current training there is no content to update, so the progress is
        // loaded at once (all of it when training is null).
        if (training == null || !training.isAccessible) {
            loadLearnerProgressData(training)
            return
        }
        UpdateManager.sharedInstance().refreshTrainingUpdateInformation(training, object : UpdateManager.SuccessAction {
            override fun execute() {
                // The update events of this process lead the screens to loadLearnerProgressData.
                UpdateManager.sharedInstance().startUpdateProcessForTraining(training, training.isOfflineVideos)
            }
        }, object : UpdateManager.FailureAction {
            override fun execute(reason: UpdateManagerFailureReason) {
                LogUtils.e(TAG, "No update information for training ${training.uid}: $reason")
                // Without update information the progress is still loaded, so the sync still ends
                // with one of its events.
                loadLearnerProgressData(training)
            }
        })
    }

    /**
     * Fetches the learner's profile and progress (in [training] only, when given) and stores them;
     * ends with [UserProgressionSyncedEvent] or [UserProgressionSyncFailedEvent].
     */
    fun loadLearnerProgressData(training: Training?): Disposable = UserProfile.refresh(training)
            .subscribeBy(
                    onNext = {
                        PreferencesUtils[HAS_FIRST_LOGGED] = true
                        EventBus.getDefault().post(UserProgressionSyncedEvent())
                    },
                    onError = {
                        LogUtils.e(TAG, "Progression synchronization failed: ${it.message}")
                        EventBus.getDefault().post(UserProgressionSyncFailedEvent())
                    })

    // endregion

    // region Logout

    /**
     * Logs the learner out: the platform closes the session (a failure does not stop the logout),
     * the credentials and the learner's data are forgotten, and [UILogoutUserEvent] is posted.
     * [context] shows the wait while the platform answers.
     */
    fun logout(context: Context?) {
        // Read before anything is cleared, since clearSession needs it. The pending login and the
        // kept answer are dropped, so neither can complete a login after the logout.
        val learnerId = WSAuthentication.learnerId
        pendingLogin = null
        currentLoginData = null
        // Without credentials there is no session to close on the platform: everything is cleared
        // at once, with no wait shown.
        if (learnerId == null || WSAuthentication.hawkToken(learnerId) == null) {
            clearSession(learnerId)
            return
        }
        context?.let { DialogUtils.sharedInstance().showProcessing(it, "globals.loading".localized()) }
        Authentication.logout()
                .doFinally {
                    // Hidden only when a context showed the wait.
                    context?.let { DialogUtils.sharedInstance().hideProcessing() }
                    clearSession(learnerId)
                }
                .subscribe(SimpleDisposableObserver())
    }

    private fun clearSession(learnerId: String?) {
        LogUtils.d(TAG, "Logging out $learnerId")
        AuthTokenManager.resetAuthenticationToken(learnerId)
        WSAuthentication.learnerId = null
        SessionManager.resetSession()
        PreferencesUtils.remove(HAS_FIRST_LOGGED)
        // The learner's data is deleted last, and UILogoutUserEvent is posted only once everything
        // is cleared.
        RealmManager.getDefaultRealm().executeTransaction { ModelMapper.deleteLearnerData(it) }
        EventBus.getDefault().post(UILogoutUserEvent())
    }

    // endregion

    companion object {
        private const val TAG = "LoginManager"
        private const val HTTP_FORBIDDEN = 403

        private const val LEARNER_KEY = "learner"
        private const val UID_KEY = "uid"
        private const val AUTH_TOKEN_KEY = "authToken"
        private const val PROFILE_COMPLETED_KEY = "profileCompleted"
        private const val TOS_KEY = "tos"
        private const val VERSION_KEY = "version"
        private const val ACCEPTED_VERSION_KEY = "acceptedVersion"
        private const val HAS_FIRST_LOGGED = "has_first_logged"

        /**
         * The only instance; the constructor is private.
         */
        private val instance = LoginManager()

        @JvmStatic
        fun sharedInstance(): LoginManager = instance

        /**
         * Asks the learner to confirm the logout.
         */
        @JvmStatic
        fun showLogoutDialog(activity: Activity?) {
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_logout)
                    .title("SettingsViewController.confirmLogout.title")
                    .message("SettingsViewController.confirmLogout.message")
                    .positive("globals.yes")
                    .positiveAction { instance.logout(activity) }
                    .negative("globals.no")
                    .buildAndShow()
        }

        /**
         * Tells a guest that an account is needed; [loginAction] (showing the login) runs when they
         * accept.
         */
        @JvmStatic
        fun showLoginRequiredPopup(loginAction: () -> Unit) {
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_key)
                    .title("popup.loginRequired.title")
                    .message("popup.loginRequired.message")
                    .positive("globals.ok")
                    .positiveAction { loginAction() }
                    .negative("globals.cancel")
                    .buildAndShow()
        }
    }
}
