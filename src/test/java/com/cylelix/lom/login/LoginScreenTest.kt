/*
 * Drives the login activity through each login method against the test platform server. startLogin
 * builds the activity and records it, typeCredentials fills and submits the native form, and
 * configure replaces the app configuration singleton through reflection. submitThePage posts the
 * web form the screen's browser loaded and hands the resulting redirect back to that browser's
 * client. Alerts posted on the EventBus collect in alerts through a recorder registered in setUp.
 * tearDown destroys every recorded activity, clears the configuration and any pending login,
 * unregisters the recorder and switches back to English.
 */
package com.cylelix.lom.login

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import com.cylelix.framework.utils.FileUtils
import com.cylelix.lom.ForwardActivity
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.AlertEvent
import com.cylelix.lom.introduction.IntroductionActivity
import com.cylelix.lom.splash.SplashActivity
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.platformserver.bool
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.button.MaterialButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * The login screen (LoginActivity with its login fragment) against the platform stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule
    val platform = PlatformTestRule()

    /**
     * The wrong-credentials test compares this with a one-element list, so any other alert raised
     * during that test would make it fail.
     */
    private val alerts = mutableListOf<String>()

    /**
     * Inner so that its handler can append to this test's alerts; the instance below is the one
     * registered and unregistered.
     */
    inner class AlertRecorder {
        @Subscribe
        fun onEvent(event: AlertEvent) {
            alerts.add(event.message)
        }
    }

    private val recorder = AlertRecorder()
    /**
     * Each activity built for a test is added here, so tearDown can take it through pause, stop
     * and destroy.
     */
    private val controllers = mutableListOf<ActivityController<LoginActivity>>()

    @Before
    fun setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(recorder)
        // A learner who went through the introduction and welcome at an earlier launch.
        PreferencesUtils.set(IntroductionActivity.HAS_SEEN_INTRODUCTION, true)
        PreferencesUtils.set(NavigationUtils.HAS_SEEN_WELCOME, true)
    }

    @After
    fun tearDown() {
        // Clears the configuration that configure installs, so it does not outlast the test.
        AppConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The screens leave the bus as they go.
        controllers.forEach { it.pause().stop().destroy() }
        // Drops any pending login, such as the one the scorm-code test leaves waiting for terms to
        // be accepted.
        LoginManager.sharedInstance().resetPendingLogin()
        EventBus.getDefault().unregister(recorder)
        // Switches back to English, so the language test does not change the captions later tests
        // see.
        LocalizationManager.changeApplicationLanguage(RuntimeEnvironment.getApplication(), "en", false)
    }

    private fun startLogin(): LoginActivity {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        controllers.add(controller)
        val activity = controller.get()
        // Advances the main looper by 200 ms, so work the screen posts while starting runs before
        // the test reads its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return activity
    }

    private fun LoginActivity.typeCredentials(login: String, password: String) {
        findViewById<EditText>(R.id.loginEditText).setText(login)
        findViewById<EditText>(R.id.passwordEditText).setText(password)
        // The form is submitted by clicking the button; the scorm test below uses the keyboard
        // action instead.
        findViewById<View>(R.id.loginButton).performClick()
    }

    /**
     * The shipped configuration with [changes] (the login methods, for one), as if shipped so.
     */
    private fun configure(vararg changes: Pair<String, Any>) {
        // Starts from the JSON shipped in assets, copied into a HashMap so that changes can be
        // added; a key given in changes replaces the shipped value.
        val configuration = HashMap(FileUtils.readJSONFileFromAssetsAsMap(RuntimeEnvironment.getApplication(), "shared/applicationData/application_configuration.json"))
        configuration.putAll(changes)
        // The private Map constructor builds a new AppConfig that replaces the static instance;
        // configure has to run before startLogin for the screen to read it.
        AppConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }
                .set(null, AppConfig::class.java.getDeclaredConstructor(Map::class.java).apply { isAccessible = true }.newInstance(configuration))
    }

    /**
     * Fills in the platform page that the screen's browser loaded and posts it, as the web view
     * would; the page's redirect is then the address the web view asks its client about.
     */
    private fun LoginActivity.submitThePage(vararg fields: Pair<String, String>) {
        lateinit var webView: WebView
        // Waits until the browser view exists and has loaded a URL, keeping the view for the steps
        // below.
        awaitUi { findViewById<WebView>(R.id.webView)?.let { webView = it; shadowOf(it).lastLoadedUrl } != null }
        val post = URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 303 and its Location header can be read here.
        post.instanceFollowRedirects = false
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Each value is URL-encoded and the pairs are joined with &, for example title=Designer.
        post.outputStream.use { out -> out.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        // The server answers an accepted form with a 303 redirect.
        assertEquals(303, post.responseCode)
        // The client must claim the redirect address by returning true; that is how the login
        // carries on inside the app.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, post.getHeaderField("Location")))
    }

    private fun LoginActivity.awaitTheMainScreen() {
        // The activity finishing comes first; only after that must the user be logged in and the
        // next activity started be the main one.
        awaitUi { isFinishing }
        assertTrue(LoginManager.sharedInstance().userLogged())
        assertEquals(MultiMainActivity::class.java.name, shadowOf(this).nextStartedActivity.component?.className)
    }

    @Test
    fun rightCredentialsLogInAndLeaveTheLoginScreen() {
        val activity = startLogin()
        // With the shipped configuration the container holds the native login fragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_login_container_view) is LoginFragment)

        activity.typeCredentials("alice", "alice-password")
        awaitUi { activity.isFinishing }

        assertTrue(LoginManager.sharedInstance().userLogged())
        assertEquals("learner-alice", Learner.currentLearner().uid)
        // The next screen of the chain (introduction, welcome or main) was started.
        assertTrue(shadowOf(activity).nextStartedActivity != null)
    }

    @Test
    fun theWebLoginPageLogsInAndGoesOnToTheMainScreen() {
        // loginUrl points the web login method at the test server's login page.
        configure("loginMethods" to listOf(mapOf("type" to "web")), "loginUrl" to platform.server.url + "web/login")
        val activity = startLogin()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_login_container_view) is LoginWebFragment)

        activity.submitThePage("login" to "alice", "password" to "alice-password")

        activity.awaitTheMainScreen()
        assertEquals("learner-alice", Learner.currentLearner().uid)
    }

    @Test
    fun theSamlLoginPageLogsInAndGoesOnToTheMainScreen() {
        configure("loginMethods" to listOf(mapOf("type" to "saml")))
        val activity = startLogin()

        activity.submitThePage("login" to "bob", "password" to "bob-password")

        activity.awaitTheMainScreen()
        assertEquals("learner-bob", Learner.currentLearner().uid)
    }

    @Test
    fun anIncompleteProfileIsCompletedOnThePlatformPageAndTheLoginGoesOn() {
        // Carla accepted the current terms at an earlier login; her profile still lacks her title.
        platform.server.data.tosVersions["learner-carla"] = 2
        // The login activity is built from the intent the splash screen started, so it is reached
        // as it is at launch.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val controller = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        controllers.add(controller)
        val activity = controller.get()

        activity.typeCredentials("carla", "carla-password")
        // After the credentials the browser holds the profile form, and only the missing title is
        // posted.
        activity.submitThePage("title" to "Designer")

        activity.awaitTheMainScreen()
        // The server record confirms that the profile was completed, not only that the app moved
        // on.
        assertTrue(platform.server.data.learner("learner-carla")!!.bool("profileCompleted"))
    }

    @Test
    fun aLogoutRedirectOpensTheLoginAndLeavesNothingUnderIt() {
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("com.cylelix.lom://globals.saml.didlogout"))
        // The redirect is a view intent on the app's own scheme, delivered to the forwarding
        // activity as the system would deliver it.
        val forward = Robolectric.buildActivity(ForwardActivity::class.java, redirect).setup().get()

        assertEquals(LoginActivity::class.java.name, shadowOf(forward).nextStartedActivity.component?.className)
        // The forwarding activity finishes after starting the login, so nothing stays under it.
        assertTrue(forward.isFinishing)
    }

    @Test
    fun wrongCredentialsKeepTheFormAndShowTheServerMessage() {
        val activity = startLogin()

        activity.typeCredentials("alice", "wrong-password")
        awaitUi { alerts.isNotEmpty() }

        // Exactly one alert was raised, and it carries the server's message text.
        assertEquals(listOf("Wrong login or password."), alerts)
        assertFalse(LoginManager.sharedInstance().userLogged())
        assertFalse(activity.isFinishing)
        // The form stays visible and the loading layout hidden, so the learner can try again.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loginLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingLayout).visibility)
    }

    @Test
    fun theKeyboardDoneKeyLogsInWithTheScormCode() {
        val activity = startLogin()
        // The default fragment is replaced by the scorm-code fragment, committed synchronously
        // before the looper is advanced.
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.root_login_container_view, LoginScormFragment.newInstance())
                .commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val codeField = activity.findViewById<EditText>(R.id.loginEditText)
        codeField.setText("SCORM-CARLA-42")
        // The Done action on the code field starts the login; no button is pressed.
        codeField.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The platform knows the code: Carla's login then waits for her to accept the new terms.
        awaitUi { LoginManager.sharedInstance().hasPendingLogin() }

        // The pending state names the learner that the code belongs to.
        assertEquals("learner-carla", LoginManager.sharedInstance().pendingLoginState.learnerID)
    }

    @Test
    fun choosingALanguageTranslatesTheScreen() {
        val activity = startLogin()
        val loginButton = activity.findViewById<MaterialButton>(R.id.loginButton)
        val englishCaption = loginButton.text.toString()

        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        // The spinner position is the index of "fr" among the available codes, so the spinner's
        // entries must be in the same order as that list.
        val french = LocalizationManager.availableLanguagesCodes.indexOf("fr")
        spinner.setSelection(french)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        assertEquals("fr", LocalizationManager.currentLanguageCode)
        // Captions are compared in upper case because the button may show its text in capitals.
        val frenchCaption = LocalizationManager.localizedString("LoginViewController.login.caption", "fr").uppercase()
        // Ensures the languages differ, so the final check cannot pass with the screen still
        // untranslated.
        assertNotEquals(englishCaption, frenchCaption)
        assertEquals(frenchCaption, loginButton.text.toString().uppercase())
        assertEquals(LocalizationManager.localizedString("LoginViewController.password.placeholder", "fr"),
                activity.findViewById<EditText>(R.id.passwordEditText).hint.toString())
    }
}
