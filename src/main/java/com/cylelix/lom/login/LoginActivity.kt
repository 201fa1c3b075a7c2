/*
 * Hosts the login screen: on creation it picks one login fragment from the configured login
 * methods and adds it to the container. When a UserLoginCompletedEvent arrives, it records an
 * analytics event, navigates onward and finishes. Launch options travel in the "arg_options" extra
 * set by getIntent and are handed to the SAML or password fragment.
 */
package com.cylelix.lom.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.data.login.LoginMethodObject
import com.cylelix.lom.data.types.LoginMethod
import com.cylelix.lom.events.login.UserLoginCompletedEvent
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import org.greenrobot.eventbus.Subscribe

class LoginActivity : AbstractActivity() {

    private lateinit var loginMethodObjects: List<LoginMethodObject>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        UIUtils.resetOrientation(this)
        loginMethodObjects = AppConfig.sharedInstance().loginMethods()
        showLoginFragment()
    }

    override fun onResume() {
        super.onResume()
        Utils.checkDLC(this)
    }

    override fun onBackPressed() {
        // Cleared before leaving, so the application's stored launch runnable does not outlive
        // backing out of the login screen.
        LOMCoreApplication.launchRunnable = null
        super.onBackPressed()
    }

    private fun showLoginFragment() {
        val extras = intent.extras
        val options = extras?.getBundle("arg_options")

        // This check keeps a fragment restored after recreation, such as on rotation, from being
        // joined by a second copy in the same container.
        if (supportFragmentManager.findFragmentById(R.id.root_login_container_view) == null) {
            // Methods are tested in a fixed order and the first match wins. With both WEB and
            // SCORM configured, the web fragment is shown; with none of the three, the password
            // fragment is used.
            val fragment: Fragment = when {
                LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.SAML) -> LoginSamlFragment.newInstance(options)
                LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.WEB) -> LoginWebFragment.newInstance()
                LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.SCORM) -> LoginScormFragment.newInstance()
                else -> LoginFragment.newInstance(options)
            }

            supportFragmentManager.beginTransaction()
                    .add(R.id.root_login_container_view, fragment)
                    .setReorderingAllowed(true)
                    .commit()
        }
    }

    fun goToIntroduction() {
        val optionsNotNull = options
        // showWelcome runs only when showIntroduction returns false, and the main screen opens
        // only when both return false; the activity finishes in every case.
        if (!NavigationUtils.showIntroduction(this, optionsNotNull) && !NavigationUtils.showWelcome(this, optionsNotNull)) {
            NavigationUtils.showMainActivity(this, optionsNotNull)
        }
        finish()
    }

    @Subscribe
    fun onEvent(event: UserLoginCompletedEvent) {
        trackUserLogged()
        goToIntroduction()
    }

    private fun trackUserLogged() {
        // Uses the same SAML, WEB, SCORM order as showLoginFragment, so the label matches the
        // fragment that was shown.
        val label = when {
            LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.SAML) -> "LoginSaml"
            LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.WEB) -> "LoginWeb"
            LoginMethodObject.containSpecificLoginMethodIntoList(LoginMethod.SCORM) -> "LoginScorm"
            else -> "LoginPassword"
        }
        EventsTrackingManager.trackEvent(label, "Action")
    }

    companion object {

        private const val ARG_LOGIN_METHOD = "arg_login_method"

        /**
         * Creates the intent that opens this activity.
         *
         * @param context Context
         * @param options Bundle options
         * @return Intent
         */
        fun getIntent(context: Context?, options: Bundle?): Intent {
            val loginIntent = Intent(context, LoginActivity::class.java)
            // Stored under the same key that showLoginFragment reads back from the extras.
            loginIntent.putExtra("arg_options", options)
            // With CLEAR_TOP, activities above an existing LoginActivity in the task are cleared
            // when it opens.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return loginIntent
        }
    }
}
