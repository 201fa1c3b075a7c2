/*
 * Loads terms-of-service text from TOS.getTosBlocks into a WebView and, in accept mode, sends the
 * user's acceptance to the server. onCreate reads the accept flag from the intent and styles the
 * buttons. It then subscribes to the fetch; doOnSubscribe chooses between the accept and close
 * buttons, and each response is rendered. acceptTOS reads the version stored under
 * "current_tos_version" and takes the learner and token from either a pending login or the current
 * learner. On success it continues a pending login and resetAndClose clears the stored version. On
 * failure a dialog offers a retry or a logout. Both subscriptions are passed to manageObservable.
 */
package com.cylelix.lom.tos

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton

import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.loading.HideLoadingEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.TOS
import com.cylelix.lom.wsTom.tools.WSUtils

import io.reactivex.rxjava3.kotlin.subscribeBy

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class TOSActivity : AbstractActivity() {
    /**
     * Set from the intent in onCreate. When true, the accept button replaces the close button and
     * back presses are ignored.
     */
    private var showAcceptButton: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tos)

        // A missing extra defaults to false, which gives the read-only mode with a close button.
        showAcceptButton = intent.getBooleanExtra(ARG_SHOW_ACCEPT_BUTTON, false)

        configureStyle()

        // The doOnSubscribe block runs when subscribeBy subscribes, so the buttons are set up
        // before any response or error arrives.
        val compositeDisposable = TOS.getTosBlocks()
            .doOnSubscribe {
                // manage button display
                if (showAcceptButton) {
                    findViewById<MaterialButton>(R.id.acceptButton).visible()
                    findViewById<ImageButton>(R.id.closeButton).gone()
                    findViewById<MaterialButton>(R.id.acceptButton).setOnClickListener {
                        acceptTOS()
                    }
                } else {
                    findViewById<MaterialButton>(R.id.acceptButton).gone()
                    findViewById<ImageButton>(R.id.closeButton).visible()
                }
            }
            .subscribeBy(
                onError = {
                    findViewById<FrameLayout>(R.id.rootLayout).postDelayed({
                        // The error alert is posted 500 ms later on the root layout's message
                        // queue rather than shown immediately.
                        AlertsUtils.alertError(localized("globals.standard.network.error.message"))
                    }, 500)
                },
                onNext = {
                    configureContent(it)
                }
            )

        manageObservable(compositeDisposable)
    }

    override fun onBackPressed() {
        // In accept mode the back press is swallowed, so the screen closes only after a successful
        // acceptance or through the dialog's negative action.
        if (!showAcceptButton)
            super.onBackPressed()
    }

    private fun configureStyle() {
        val drawable = findViewById<ImageButton>(R.id.closeButton).drawable
        DrawableUtils.tintDrawable(drawable, Color.BLACK)

        findViewById<MaterialButton>(R.id.acceptButton).styleMaterial("button", text = localized("globals.accept"))
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            finish()
        }
    }

    private fun configureContent(response: JSONObject) {
        // When WSUtils.response yields null, nothing is loaded and the WebView keeps its previous
        // content.
        WSUtils.response(response)?.let {
            val content = "<div style=\"padding:20px\">" + it.optString("content") + "</div>"
            // The HTML is wrapped in a div with 20px padding and Base64-encoded, matching the
            // "base64" encoding argument of loadData, so characters such as '#' or '%' are not
            // read as URL syntax.
            findViewById<WebView>(R.id.webview).loadData(Base64.encodeToString(content.toByteArray(), Base64.DEFAULT), "text/html", "base64")
        }
    }

    private fun acceptTOS() {
        // A missing preference gives -1, and acceptance then returns early without any request or
        // feedback.
        val tosId = (PreferencesUtils.get("current_tos_version", -1) as Number).toInt()
        if (tosId == -1) return

        val learnerId: String
        val authToken: String

        // A pending login supplies the learner ID and token. Otherwise the current learner and its
        // stored token are used.
        if (LoginManager.sharedInstance().hasPendingLogin()) {
            learnerId = LoginManager.sharedInstance().pendingLoginState.learnerID
            authToken = LoginManager.sharedInstance().pendingLoginState.authToken
        } else {
            learnerId = Learner.currentLearner().uid
            authToken = AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner())
        }

        // The numeric version is sent as text, so 3 becomes "3".
        val disposable = TOS.acceptTOS(learnerId, tosId.toString(), authToken)
            .subscribeBy(
                onNext = {
                    // Login from pending state
                    if (LoginManager.sharedInstance().hasPendingLogin()) {
                        // The pending login is continued before this screen closes.
                        LoginManager.sharedInstance().continueLogin()
                    }
                    resetAndClose()
                },
                onError = {
                    // show error
                    DialogUtils.Builder()
                        .iconLottie(R.raw.animation_fail)
                        .title("globals.standard.networkRetry.error.title")
                        .message("globals.standard.networkRetry.error.message")
                        .positive("globals.yes")
                        .positiveAction {
                            // Retry reruns the whole of acceptTOS, reading the version and
                            // credentials again. Each new failure opens another dialog.
                            acceptTOS()
                        }
                        .negative("globals.no")
                        .negativeAction {
                            // Declining clears the pending login, logs out, hides the processing
                            // dialog and closes the screen. One second later it posts
                            // HideLoadingEvent through the root layout, if that view is still
                            // found.
                            LoginManager.sharedInstance().resetPendingLogin()
                            LoginManager.sharedInstance().logout(this)

                            DialogUtils.sharedInstance().hideProcessing()
                            resetAndClose()

                            findViewById<FrameLayout?>(R.id.rootLayout)?.postDelayed({
                                EventBus.getDefault().post(HideLoadingEvent())
                            }, 1000)
                        }
                        .buildAndShow()
                }
            )

        manageObservable(disposable)
    }

    /**
     * Removing the version means a later acceptTOS call would find -1 and return early.
     */
    private fun resetAndClose() {
        // remove tos id
        PreferencesUtils.remove("current_tos_version")
        finish()
    }

    companion object {
        private const val ARG_SHOW_ACCEPT_BUTTON = "arg_show_accept_button"

        //-------------------------------
        // Intent
        //-------------------------------

        fun getIntent(context: Context, showAcceptButton: Boolean): Intent {
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing TOSActivity in the
            // task instead of stacking a second copy on top.
            return Intent(context, TOSActivity::class.java).apply {
                putExtra(ARG_SHOW_ACCEPT_BUTTON, showAcceptButton)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }
}
