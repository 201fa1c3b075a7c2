/*
 * Runs a password-recovery flow as a stack of dialog screens inside the container inherited from
 * AbstractDialogContainerFragment. A login typed on the first edit screen is sent with
 * Credentials.resetPassword. Depending on the JSON reply, the flow then shows either an email
 * confirmation or a secret-question screen. An answer goes to Credentials.answerQuestion: success
 * dismisses the dialog and opens the returned URL in an in-app browser, while failures lead to
 * wrong-answer, too-many-attempts or network-error screens driven by a remaining-attempts counter.
 * Every subscribed observer is kept in pendingRequests so that onDestroyView can dispose of it.
 */
package com.cylelix.lom.dialogs.login.secretQuestion

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.dialogs.views.EditDialogView
import com.cylelix.lom.dialogs.views.LoadingDialogView
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.wsTom.services.api.Credentials
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver
import com.cylelix.lom.wsTom.tools.ModelHelper
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.HttpURLConnection

class SecretQuestionDialogFragment : AbstractDialogContainerFragment() {

    companion object {

        private const val TAG = "SecretQuestionDialogFragment"

        // region Constants
        private const val LOGIN_KEY = "login"
        private const val QUESTION_KEY = "question"
        private const val URL_KEY = "url"
        private const val EMAIL_KEY = "email"
        private const val ATTEMPTS_COUNT_KEY = "counter"

        // HTTP errors codes
        private const val TOO_MANY_REQUESTS = 429
        // endregion

        // region Factory
        fun newInstance(): SecretQuestionDialogFragment {
            return SecretQuestionDialogFragment()
        }
        // endregion
    }

    /**
     * Gets one observer for each request sent while the view exists. Entries are not removed when
     * a request finishes; the list is emptied only in onDestroyView.
     */
    private val pendingRequests = mutableListOf<DisposableHttpObserver<JSONObject>>()

    override fun onDestroyView() {
        // Disposing here stops replies that arrive after the view is destroyed from reaching
        // observers, which would otherwise build new screens with requireContext().
        pendingRequests.forEach { it.dispose() }
        pendingRequests.clear()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The login edit screen starts every run and is the only screen added with addNewScreen;
        // all later screens use addNewScreenAndGo.
        showLoginScreen()
    }

    // region Login
    private fun showLoginScreen() {
        val editDialogView = EditDialogView(requireContext())
        editDialogView.setIconResLottie(R.raw.animation_key)
        editDialogView.setTitleKey("LostCredentialsPopupViewController.popup.credentials.title")
        editDialogView.setMessageKey("LostCredentialsPopupViewController.popup.credentials.message")
        editDialogView.setEditHintText(null)
        editDialogView.setPositiveKey("globals.send")
        editDialogView.setPositiveEditAction(object : EditDialogView.Action {
            override fun executeAction(editTextValue: String?) {
                // A null value does nothing and leaves the login screen in place. The loading
                // screen is pushed before the request so it sits between the login screen and
                // whatever the reply shows.
                editTextValue?.let {
                    showLoadingScreen()
                    // resetPassword's result is turned into a JSONObject by
                    // ModelHelper.responseJsonObjectExtractor and then handled by the observer
                    // from onPasswordReset.
                    pendingRequests.add(Credentials.resetPassword(it)
                        .flatMap(ModelHelper.responseJsonObjectExtractor)
                        .subscribeWith(onPasswordReset()))
                }
            }
        })
        editDialogView.setNegativeKey("globals.cancel")
        editDialogView.setNegativeEditAction(object : EditDialogView.Action {
            override fun executeAction(editTextValue: String?) {
                // Cancelling from the login screen closes the whole dialog and records
                // AskForPasswordCancelled.
                this@SecretQuestionDialogFragment.dismiss()
                EventsTrackingManager.trackEvent("AskForPasswordCancelled", "Action")
            }
        })

        editDialogView.configure()
        addNewScreen(editDialogView)
    }
    // endregion

    // region Reset password
    private fun onPasswordReset(): DisposableHttpObserver<JSONObject> {
        return object : DisposableHttpObserver<JSONObject>() {
            override fun onNext(responseJson: JSONObject) {
                // optString gives an empty string when "email" is missing. For example,
                // {"email":"x"} leads to the email screen, while
                // {"question":"…","login":"…","counter":3} leads to the secret-question path.
                val email = responseJson.optString(EMAIL_KEY)
                if (TextUtils.isEmpty(email)) {
                    showSecretQuestionScreen(responseJson)
                } else {
                    showEmailScreen(email)
                }
            }

            override fun onHttpError(e: HttpException) {
                // Only 404 is treated as an unknown user; every other HTTP status, like any
                // non-HTTP error, shows the generic network error.
                if (e.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    showUserNotFound()
                } else {
                    showNetworkError()
                }
            }

            override fun onOtherError(e: Throwable) {
                showNetworkError()
            }
        }
    }
    // endregion

    // region User not found
    private fun showUserNotFound() {
        val alertDialogView = AlertDialogView(requireContext())
        alertDialogView.setIconResLottie(R.raw.animation_key)
        alertDialogView.setTitleKey("LostCredentialsPopupViewController.userNotFound.title")
        alertDialogView.setMessageKey("LostCredentialsPopupViewController.userNotFound.message")
        alertDialogView.setPositiveKey("globals.retry")
        // Retry removes two screens, the user-not-found alert and the loading screen under it,
        // which leaves the login edit screen on top.
        alertDialogView.setPositiveAction { removeLastScreen(); removeLastScreen() }
        alertDialogView.setNegativeKey("globals.cancel")
        alertDialogView.setNegativeAction { dismiss() }
        alertDialogView.configure()
        addNewScreenAndGo(alertDialogView)
    }
    // endregion

    // region Loading
    private fun showLoadingScreen() {
        val loadingDialogView = LoadingDialogView(requireContext())
        loadingDialogView.setIconResLottie(R.raw.animation_key)
        loadingDialogView.setPositive("globals.cancel")
        // Cancel removes only the loading screen. The request stays subscribed in pendingRequests,
        // so its reply is still handled and pushes its own screen.
        loadingDialogView.setPositiveAction { removeLastScreen() }
        loadingDialogView.configure()
        addNewScreenAndGo(loadingDialogView)
    }
    // endregion

    // region Email
    private fun showEmailScreen(emailAddress: String) {
        val params = HashMap<String, String>()
        params["EMAIL_ADDRESS"] = emailAddress
        // The params map gives the value for the EMAIL_ADDRESS key passed to localized, so the
        // address returned by the server appears in the message.
        val message = localized("LostCredentialsPopupViewController.resetCredentials.message", params)

        val alertDialogView = AlertDialogView(requireContext())
        alertDialogView.setIconResLottie(R.raw.animation_key)
        alertDialogView.setTitleKey("LostCredentialsPopupViewController.resetCredentials.title")
        alertDialogView.setMessage(message)
        alertDialogView.setPositiveKey("globals.ok")
        alertDialogView.setPositiveAction {
            dismiss()
            // Only this OK button records AskForPasswordCompleted; every other exit from the flow
            // records AskForPasswordCancelled.
            EventsTrackingManager.trackEvent("AskForPasswordCompleted", "Action")
        }
        alertDialogView.configure()
        addNewScreenAndGo(alertDialogView)
    }
    // endregion

    // region Secret question
    private fun showSecretQuestionScreen(responseJson: JSONObject) {
        // optInt gives 0 when "counter" is absent, and a zero count sends the user straight to the
        // too-many-attempts screen instead of showing the question.
        val attemptsCount = ValuesUtils.integerFromObject(responseJson.optInt(ATTEMPTS_COUNT_KEY))
        if (attemptsCount == 0) {
            showTooManyAttemptsError()
        } else {
            val question = responseJson.optString(QUESTION_KEY)
            val login = responseJson.optString(LOGIN_KEY)
            retrySecretQuestion(question, login)
        }
    }

    /**
     * Builds a fresh question screen each time it is called: once after the reset reply and again
     * for each Retry on the wrong-answer alert. question and login are passed along so each
     * rebuild shows the same question for the same account.
     */
    private fun retrySecretQuestion(question: String, login: String) {
        val editDialogView = EditDialogView(requireContext())
        editDialogView.setIconResLottie(R.raw.animation_key)
        editDialogView.setMessage(question)
        editDialogView.setPositiveKey("globals.send")
        editDialogView.setPositiveEditAction(object : EditDialogView.Action {
            override fun executeAction(editTextValue: String?) {
                editTextValue?.let {
                    // The answer is trimmed before sending, so leading or trailing spaces typed by
                    // the user are not part of what is compared.
                    trySecretQuestion(question, it.trim(), login)
                }
            }
        })
        editDialogView.setNegativeKey("globals.cancel")
        editDialogView.setNegativeEditAction(object : EditDialogView.Action {
            override fun executeAction(editTextValue: String?) {
                this@SecretQuestionDialogFragment.dismiss()
                EventsTrackingManager.trackEvent("AskForPasswordCancelled", "Action")
            }
        })

        editDialogView.configure()
        addNewScreenAndGo(editDialogView)
        resizeDialog()
    }
    // endregion

    // region Answer question
    private fun trySecretQuestion(question: String, answer: String, login: String) {
        showLoadingScreen()
        // The observer keeps login and question so that a wrong answer can rebuild the question
        // screen without another reset request.
        pendingRequests.add(Credentials.answerQuestion(login, answer)
            .flatMap(ModelHelper.responseJsonObjectExtractor)
            .subscribeWith(onSecretQuestionAnswer(login, question)))
    }

    private fun onSecretQuestionAnswer(login: String, question: String): DisposableHttpObserver<JSONObject> {
        return object : DisposableHttpObserver<JSONObject>() {
            override fun onNext(responseJson: JSONObject) {
                val url = responseJson.optString(URL_KEY)
                // On success the dialog is dismissed and the reply's "url" is opened; optString
                // gives an empty string if that key is missing.
                this@SecretQuestionDialogFragment.dismiss()
                NavigationUtils.showUrlInAppBrowser(this@SecretQuestionDialogFragment.requireContext(), url, null, true, false)
            }

            override fun onHttpError(e: HttpException) {
                when (e.code()) {
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        // Defaults to 0 so that an unreadable error body counts as no attempts
                        // left. An IOException from reading the body or a JSONException from
                        // parsing it is logged, and the value stays 0.
                        var counter = 0
                        try {
                            val responseJsonString: String? = e.response()?.errorBody()?.string()
                            if (responseJsonString != null) {
                                // Reads the count from a nested object. For example, the body
                                // {"response":{"counter":2}} gives 2, while a body without
                                // "response" gives 0.
                                counter = JSONObject(responseJsonString).optJSONObject("response")?.optInt("counter") ?: 0
                            }
                        } catch (error: JSONException) {
                            Log.d(TAG, "Error while trySecretQuestion", error)
                        } catch (error: IOException) {
                            Log.d(TAG, "Error while trySecretQuestion", error)
                        }
                        showWrongAnswer(question, login, counter)
                    }
                    // A 429 reply skips the counter and shows the too-many-attempts screen
                    // directly.
                    TOO_MANY_REQUESTS -> {
                        showTooManyAttemptsError()
                    }
                    else -> {
                        this@SecretQuestionDialogFragment.showNetworkError()
                    }
                }
            }

            override fun onOtherError(e: Throwable) {
                this@SecretQuestionDialogFragment.showNetworkError()
            }
        }
    }
    // endregion

    // region Wrong answer
    private fun showWrongAnswer(question: String, login: String, attempts: Int) {
        // attempts is the number of tries left: 0 shows the too-many-attempts screen, 1 uses the
        // last-attempt texts, and any larger value uses the many-attempts texts with COUNT set to
        // it (for example, 3 becomes "3").
        if (attempts == 0) {
            showTooManyAttemptsError()
        } else {
            var title: String
            var message: String
            if (attempts == 1) {
                title = localized("LostCredentialsPopupViewController.wrongAnswer.lastAttempt.title")
                message = localized("LostCredentialsPopupViewController.wrongAnswer.lastAttempt.message")
            } else {
                val params = HashMap<String, String>()
                params["COUNT"] = attempts.toString()
                title = localized("LostCredentialsPopupViewController.wrongAnswer.manyAttempts.title")
                message = localized("LostCredentialsPopupViewController.wrongAnswer.manyAttempts.message", params)
            }
            val alertDialogView = AlertDialogView(requireContext())
            alertDialogView.setIconResLottie(R.raw.animation_key)
            alertDialogView.setTitle(title)
            alertDialogView.setMessage(message)
            alertDialogView.setPositiveKey("globals.retry")
            // Retry pushes a new question screen on top of this alert instead of removing screens,
            // so the stack grows by the loading screen, this alert and the new question screen
            // with each wrong answer.
            alertDialogView.setPositiveAction { retrySecretQuestion(question, login) }
            alertDialogView.setNegativeKey("globals.cancel")
            alertDialogView.setNegativeAction {
                dismiss()
                EventsTrackingManager.trackEvent("AskForPasswordCancelled", "Action")
            }
            alertDialogView.configure()
            addNewScreenAndGo(alertDialogView)
        }
    }
    // endregion

    // region Network errors
    private fun showNetworkError() {
        val alertDialogView = AlertDialogView(requireContext())
        // Uses animation_fail, unlike the other screens in this flow, which all use animation_key.
        alertDialogView.setIconResLottie(R.raw.animation_fail)
        alertDialogView.setTitleKey("globals.standard.network.error.title")
        alertDialogView.setMessageKey("globals.standard.network.error.message")
        alertDialogView.setPositiveKey("globals.ok")
        // Acknowledging a network error ends the whole flow, and it is recorded as
        // AskForPasswordCancelled, not as a separate failure event.
        alertDialogView.setPositiveAction {
            this.dismiss()
            EventsTrackingManager.trackEvent("AskForPasswordCancelled", "Action")
        }
        alertDialogView.configure()
        addNewScreenAndGo(alertDialogView)
    }

    /**
     * Reached in three ways: a counter of 0 in the reset reply, a 401 whose counter is 0 or
     * unreadable, and a 429 reply. Its only button closes the dialog.
     */
    private fun showTooManyAttemptsError() {
        val alertDialogView = AlertDialogView(requireContext())
        alertDialogView.setIconResLottie(R.raw.animation_key)
        alertDialogView.setTitleKey("LostCredentialsPopupViewController.tooManyAttempts.title")
        alertDialogView.setMessageKey("LostCredentialsPopupViewController.tooManyAttempts.message")
        alertDialogView.setPositiveKey("globals.ok")
        alertDialogView.setPositiveAction {
            this.dismiss()
            EventsTrackingManager.trackEvent("AskForPasswordCancelled", "Action")
        }
        alertDialogView.configure()
        addNewScreenAndGo(alertDialogView)
    }
    // endregion
}
