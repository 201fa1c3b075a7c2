/*
 * Drives the standard login-and-password screen: it styles and localizes the bound views, prefills
 * a default account, and turns user input into LoginManager calls whose results go to
 * manageObservable. Login can start from the login button, the keyboard's done action, an
 * "autoLogin" launch option carrying a token, or a WeChatLoginCodeEvent carrying a code. Loading
 * is signalled either by posting ShowLoadingEvent or by switching the fragment itself into loading
 * mode. The registration, forgotten-password and WeChat controls are shown, hidden or routed
 * according to AppConfig and ConfigurationManager settings.
 */
package com.cylelix.lom.login

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.OnClick
import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.dialogs.cgu.EULADialogFragment
import com.cylelix.lom.dialogs.login.secretQuestion.SecretQuestionDialogFragment
import com.cylelix.lom.events.loading.ShowLoadingEvent
import com.cylelix.lom.events.wechat.WeChatLoginCodeEvent
import com.cylelix.lom.extensions.invisible
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.ConfigurationManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class LoginFragment : AbstractLoginFragment() {

    @BindView(R.id.credentialsLayout)
    protected lateinit var credentialsLayout: LinearLayout

    @BindView(R.id.loginEditText)
    protected lateinit var loginEditText: EditText

    @JvmField
    @BindView(R.id.loginSeparator)
    protected var loginSeparator: View? = null

    /**
     * When this field is null, no password is required: userCredentialsValid skips the password
     * check and login sends an empty string.
     */
    @JvmField
    @BindView(R.id.passwordEditText)
    protected var passwordEditText: EditText? = null

    @JvmField
    @BindView(R.id.passwordSeparator)
    protected var passwordSeparator: View? = null

    @BindView(R.id.loginButton)
    protected lateinit var loginButton: MaterialButton

    @JvmField
    @BindView(R.id.forgottenPasswordTextView)
    protected var forgottenPasswordTextView: TextView? = null

    @JvmField
    @BindView(R.id.wechat_button)
    protected var weChatButton: MaterialButton? = null

    @JvmField
    @BindView(R.id.separator_left)
    protected var separatorLeft: View? = null

    @JvmField
    @BindView(R.id.separator_right)
    protected var separatorRight: View? = null

    @JvmField
    @BindView(R.id.or)
    protected var orTextView: TextView? = null

    @JvmField
    @BindView(R.id.or_layout)
    protected var orLayout: ViewGroup? = null

    @BindView(R.id.registerButton)
    protected lateinit var registerButton: TextView

    private val loginManager: LoginManager = LoginManager.sharedInstance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Login mode is set only on first creation, while handleLaunchOptions runs on every view
        // creation, including after recreation.
        if (savedInstanceState == null) {
            showLoginMode()
        }
        handleLaunchOptions()
    }

    override fun onPause() {
        UIUtils.hideSoftKeyboard(passwordEditText)
        super.onPause()
    }

    private fun handleLaunchOptions() {
        // The "name" option is compared ignoring case, so "AutoLogin" also matches. An autoLogin
        // without a non-empty authToken does nothing, and any other name is ignored.
        val options = options ?: return
        val name = options.getString("name") ?: return
        if ("autoLogin".equals(name, ignoreCase = true)) {
            val token = options.getString("authToken")
            if (!TextUtils.isEmpty(token)) {
                EventBus.getDefault().post(ShowLoadingEvent())
                manageObservable(loginManager.logUserWithAuthenticationToken(token, false))
            }
        } else if ("registration".equals(name, ignoreCase = true)) {
            NavigationUtils.showRegistration(requireActivity())
        }
    }

    override fun configureStyle() {
        // The hint color depends on focus. Unfocused fields show the placeholder color, and
        // focused ones get 0, a fully transparent color, so the hint vanishes while the field has
        // focus.
        val states = arrayOf(intArrayOf(-android.R.attr.state_focused), intArrayOf(android.R.attr.state_focused))
        val colors = intArrayOf(style.colorForKey("login.fields.placeholder.text.color"), 0)
        val loginTextColors = ColorStateList(states, colors)

        loginSeparator?.setBackgroundColor(style.colorForKey("login.fields.separator"))
        passwordSeparator?.setBackgroundColor(style.colorForKey("login.fields.separator"))

        loginEditText.run {
            setBackgroundColor(Color.TRANSPARENT)
            setHintTextColor(loginTextColors)
            style("login.fields.text")
        }
        passwordEditText?.run {
            setBackgroundColor(Color.TRANSPARENT)
            setHintTextColor(loginTextColors)
            style("login.fields.text")
            // Only the done action is consumed: it hides the keyboard and runs the same login() as
            // the button. Returning false for any other action leaves it to the default handling.
            setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UIUtils.hideSoftKeyboard(this)
                    login()
                    true
                } else {
                    false
                }
            }
        }
        forgottenPasswordTextView?.run {
            style("login.reset.text")
            // GONE removes the link from the layout entirely, whereas the register button below
            // uses invisible() and keeps its space.
            visibility = if (AppConfig.sharedInstance().resetCredentialsEnabled()) View.VISIBLE else View.GONE
        }

        loginButton.run {
            style.configureMaterialButton(this, StringUtils.toUpperCase(localized("LoginViewController.login.caption")), "login.button")
        }

        // Registration is offered only when a non-empty registration URL is configured; otherwise
        // the button is also disabled, so it takes no clicks while hidden.
        val registration = !TextUtils.isEmpty(AppConfig.sharedInstance().registrationUrl())
        val registrationStyledText = localized("LoginViewController.register.title") + "\n<b>" + localized("LoginViewController.register.caption") + "</b>"
        registerButton.run {
            styleWithParser(registrationStyledText, "login.create.text")
            if (registration) {
                visible()
                isEnabled = true
            } else {
                invisible()
                isEnabled = false
            }
        }



        // Texts, the default account and the WeChat views are set here, before the superclass
        // style step, which runs last.
        configureTexts()
        setDefaultAccount()
        configureWeChat()


        super.configureStyle()
    }

    private fun configureWeChat() {
        weChatButton?.run {
            style.configureMaterialButton(this, StringUtils.toUpperCase(localized("LoginViewController.wechat.button")), "login.wechat.button")
            // The context check guards requireContext, which throws when the fragment is not
            // attached. The icon is tinted and placed on the left of the button.
            if (this@LoginFragment.context != null) {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_wechat)!!
                DrawableUtils.tintDrawable(drawable, style.colorForKey("login.wechat.picto"))
                setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }
        separatorLeft?.setBackgroundColor(style.colorForKey("login.separator"))
        separatorRight?.setBackgroundColor(style.colorForKey("login.separator"))
        orTextView?.style("login.separator.text")
        orTextView?.text = localized("LoginViewController.or.caption")

        // The condition is true when WeChat is disabled and covers both the "or" row and the
        // WeChat button.
        UIUtils.hideViewsOnCondition(!AppConfig.sharedInstance().isWeChatEnabled, orLayout, weChatButton)
    }

    /**
     * Sets only texts and hints; configureStyle calls it while styling, so these labels are
     * applied there as well.
     */
    override fun configureTexts() {
        super.configureTexts()

        loginEditText.hint = localized("LoginViewController.login.placeholder")
        passwordEditText?.hint = localized("LoginViewController.password.placeholder")
        forgottenPasswordTextView?.text = localized("LoginViewController.forgottenPassword.button.title")

        loginButton.text = StringUtils.toUpperCase(localized("LoginViewController.login.caption"))
        weChatButton?.text = StringUtils.toUpperCase(localized("LoginViewController.wechat.button"))

        orTextView?.text = localized("LoginViewController.or.caption")

        val registrationStyledText = localized("LoginViewController.register.title") + "\n<b>" + localized("LoginViewController.register.caption") + "</b>"
        registerButton.styleWithParser(registrationStyledText, "login.create.text")
    }

    private fun setDefaultAccount() {
        // Only non-empty values are prefilled; otherwise the fields are left untouched.
        val defaultLogin = AppConfig.sharedInstance().stringForKey("defaultAccount.login")
        val defaultPassword = AppConfig.sharedInstance().stringForKey("defaultAccount.password")

        if (!TextUtils.isEmpty(defaultLogin)) {
            loginEditText.setText(defaultLogin)
        }
        if (!TextUtils.isEmpty(defaultPassword)) {
            passwordEditText?.setText(defaultPassword)
        }
    }

    /**
     * Login is checked first and its alert wins: with both fields empty, only the missing-login
     * message appears.
     */
    private fun userCredentialsValid(login: String?, password: String?): Boolean {
        if (TextUtils.isEmpty(login)) {
            AlertsUtils.alertInfo(localized("LoginViewController.loginMissing.message"))
            return false
        }

        // Copied to a local so the null check applies to a stable value; the password is mandatory
        // only when the password field exists.
        val passwordEditText = passwordEditText
        return if (passwordEditText != null && TextUtils.isEmpty(password)) {
            AlertsUtils.alertInfo(localized("LoginViewController.passwordMissing.message"))
            false
        } else {
            true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WeChatLoginCodeEvent) {
        if (TextUtils.isEmpty(event.code)) {
            showLoginMode()
            loginButton.postDelayed({ AlertsUtils.alertInfo(localized("globals.standard.network.error.message")) },1000L)
        } else {
            loadingMessage.text = localized("globals.loading")
            showLoadingMode()
            loginButton.postDelayed({ manageObservable(loginManager.logUserWithWeChatCode(event.code)) }, 1000L)
        }
    }

    @OnClick(R.id.loginButton)
    fun login() {
        val login = loginEditText.text.toString()
        // An absent password field yields "", which validation accepts because it checks the
        // password only when the field exists.
        val password = passwordEditText?.text?.toString() ?: ""
        if (userCredentialsValid(login, password)) {
            UIUtils.hideSoftKeyboard(loginEditText)

            // Loading is announced by an event here, while the WeChat path switches this fragment
            // to loading mode itself.
            EventBus.getDefault().post(ShowLoadingEvent())
            manageObservable(loginManager.logUserWithLoginPassword(login, password))
        } else {
            // Invalid input gets a 400 ms vibration on top of the alert shown by
            // userCredentialsValid.
            UIUtils.vibrate(requireContext(), 400L)
        }
    }

    @OnClick(R.id.wechat_button)
    fun loginWeChat() {
        if (AppConfig.sharedInstance().isWeChatEnabled) {
            // Loading mode is shown before the connection starts. A WeChatLoginCodeEvent is
            // handled by onEventMainThread, which either logs in or restores login mode.
            showLoadingMode()
            LoginManager.sharedInstance().connectToWeChat(context)
        } else {
            LogUtils.e(TAG, "WeChat is not properly configured")
        }
    }

    @OnClick(R.id.registerButton)
    fun register() {
        // With the terms check enabled, the pending action is recorded as Registration and the
        // EULA dialog opens, instead of going straight to registration.
        if (ConfigurationManager.get().checkCGUEnabled) {
            currentAction = LoginAction.Registration
            NavigationUtils.showDialogFragment(EULADialogFragment.newInstance(false))
        } else {
            NavigationUtils.showRegistration(requireActivity())
        }
    }

    @OnClick(R.id.forgottenPasswordTextView)
    fun forgottenPassword() {
        val url = AppConfig.sharedInstance().lostPasswordUrl()
        // With no lost-password URL, the secret-question dialog is used; the tracking event is
        // sent in both cases.
        if (TextUtils.isEmpty(url)) {
            NavigationUtils.showDialogFragment(SecretQuestionDialogFragment.newInstance())
        } else {
            NavigationUtils.showUrlInAppBrowser(requireContext(), url, null, true, true)
        }
        EventsTrackingManager.trackEvent("AskForPassword", "Action")
    }

    override fun analyticsScreenViewName(): String {
        return "LoginStandard"
    }

    override fun getLayoutResource(): Int =
        R.layout.fragment_login

    companion object {
        private const val TAG = "LoginFragment"

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }

        /**
         * Arguments are always set, possibly as an empty bundle. Options go under the same
         * "arg_options" key that LoginActivity uses for its extra.
         */
        fun newInstance(options: Bundle?): LoginFragment {
            val arguments = Bundle()
            options?.run {
                arguments.putBundle("arg_options", options)
            }
            val fragment = LoginFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

}
