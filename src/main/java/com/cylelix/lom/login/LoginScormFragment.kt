/*
 * Logs in with a code typed into a single text field. A non-empty code starts login directly, or
 * first shows the terms dialog when CGU checking is enabled, with login starting once its accepted
 * event arrives. An empty code shows an alert and vibrates. Success shows a welcome dialog that
 * hands control to the superclass only on Continue. Failure shows a plain alert, or a dialog with
 * a help action when a help URL is configured.
 */
package com.cylelix.lom.login

import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.dialogs.cgu.EULADialogFragment
import com.cylelix.lom.events.loading.HideLoadingEvent
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.login.UserLoginFailedEvent
import com.cylelix.lom.events.login.UserLoginSuccessEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.ConfigurationManager
import butterknife.OnClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap

class LoginScormFragment : LoginFragment() {

    /**
     * Set in configureStyle; when empty, the help button is hidden and failures show only a plain
     * alert.
     */
    private var helpURL: String? = null

    override fun analyticsScreenViewName(): String {
        return "LoginSCORM"
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_login_scorm
    }

    override fun onResume() {
        super.onResume()
        // Clears the code on every resume, so a code never remains after returning to the screen.
        loginEditText.setText("")
    }

    override fun onPause() {
        UIUtils.hideSoftKeyboard(loginEditText)
        super.onPause()
    }

    override fun allowMessageQueuePopups(): Boolean {
        return false
    }

    override fun configureStyle() {
        super.configureStyle()

        helpURL = AppConfig.sharedInstance().loginScormHelpUrl()
        if (TextUtils.isEmpty(helpURL)) {
            view?.findViewById<ImageButton?>(R.id.helpButton)?.gone()
        } else {
            view?.findViewById<ImageButton?>(R.id.helpButton)?.setImageDrawable(AssetsManager.sharedInstance().imageForFile("ui/buttons/button_help.png"))
        }

        loginEditText!!.hint = localized("LoginViewController.code.placeholder")

        // The keyboard Done action submits the code like the login button.
        loginEditText!!.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    UIUtils.hideSoftKeyboard(loginEditText)
                    loginButtonPressed()
                    true
                }
                else -> false
            }
        }
    }

    private fun startLogin() {
        EventBus.getDefault().post(ShowLoadingEvent(localized("globals.loading")))
        // The field's current text is sent as the code; showing the loading event first covers the
        // wait for the login call.
        manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationCodeFromScorm(loginEditText?.text.toString()))
    }

    private fun userCredentialsValid(): Boolean {
        // Only emptiness is checked; any other text is left for the server to judge.
        if (TextUtils.isEmpty(loginEditText.text)) {
            AlertsUtils.alertInfo(localized("LoginViewController.codeMissing.message"))
            return false
        }
        return true
    }

    @OnClick(R.id.loginButton)
    fun loginButtonPressed() {
        if (userCredentialsValid()) {
            UIUtils.hideSoftKeyboard(loginEditText)
            // With CGU checking on, login waits for CGUAcceptedEvent instead of starting here.
            if (ConfigurationManager.get().checkCGUEnabled) {
                NavigationUtils.showDialogFragment(EULADialogFragment.newInstance(false))
            } else {
                startLogin()
            }
        } else {
            // An empty code also vibrates for 400 ms, besides the alert from userCredentialsValid.
            UIUtils.vibrate(requireContext(), 400L)
        }
    }

    @OnClick(R.id.helpButton)
    fun help() {
        if (!TextUtils.isEmpty(helpURL)) {
            NavigationUtils.showUrlInAppBrowser(requireContext(), helpURL, localized("globals.help"), true, true)
        }
    }

    @Subscribe
    override fun onEvent(event: UserLoginSuccessEvent) {
        EventBus.getDefault().post(HideLoadingEvent())
        // The current learner's login fills the USERNAME placeholder of the localized welcome
        // message.
        val item: HashMap<String?, String?> = HashMap()
        val login: String = Learner.currentLearner().login
        item["USERNAME"] = login
        val s: String = localized("LoginViewController.welcome.message", item)
        DialogUtils.Builder().iconLottie(R.raw.animation_login_scorm)
                .title("LoginViewController.welcome.title")
                .messageText(s)
                .positive("globals.continue")
                .positiveAction { _ ->
                    DialogUtils.sharedInstance().showBlockingProcessing(activity, localized("globals.loading"))
                    // Continue shows a blocking progress dialog, then lets the superclass handle
                    // the success event; Cancel only clears the code, so the superclass never sees
                    // that event.
                    super@LoginScormFragment.onEvent(event)
                }
                .negative("globals.cancel")
                .negativeAction { _ -> loginEditText.setText("") }
                .buildAndShow()
    }

    @Subscribe
    override fun onEvent(event: UserLoginFailedEvent) {
        UIUtils.vibrate(requireContext(), 400L)
        EventBus.getDefault().post(HideLoadingEvent())
        // Without a help URL, the failure message appears as a plain alert with no help action.
        if (TextUtils.isEmpty(helpURL)) {
            AlertsUtils.alertInfo(localized("LoginViewController.wrongCode.message"))
        } else {
            DialogUtils.Builder().iconLottie(R.raw.animation_code_expired)
                    .title("LoginViewController.wrongCode.title")
                    .message("LoginViewController.wrongCode.message")
                    .positive("globals.ok")
                    .negative("globals.help")
                    .negativeAction { _ -> help() }
                    .buildAndShow()
        }
    }

    @Subscribe
    override fun onEvent(event: EULADialogFragment.CGUAcceptedEvent) {
        // Pops the back stack before starting login.
        activity?.supportFragmentManager?.popBackStack()
        startLogin()
    }

    companion object {
        fun newInstance(): LoginScormFragment {
            return LoginScormFragment()
        }
    }
}
