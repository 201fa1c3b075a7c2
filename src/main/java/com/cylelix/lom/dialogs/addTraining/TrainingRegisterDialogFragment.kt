/*
 * Runs a stacked dialog that registers the user to a training by code. The code entry screen hands
 * a trimmed code to a loading screen that calls Trainings.register. Its observer sends a training,
 * or a not-published outcome, to the result path and sends other failures to an error screen
 * chosen by HTTP status. Screens are pushed with addNewScreen or addNewScreenAndGo and popped with
 * removeLastScreen, so Retry and Cancel depend on how many screens sit above the entry screen.
 */
package com.cylelix.lom.dialogs.addTraining

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.dialogs.views.EditDialogView
import com.cylelix.lom.dialogs.views.LoadingDialogView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class TrainingRegisterDialogFragment : AbstractDialogContainerFragment() {

    var code: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The entry screen is always pushed first, even when a code came in the arguments, so that
        // a later Retry that pops two screens lands back on it.
        showCodeScreen()
        if (arguments != null) {
            // A fragment built by newInstance with a null or empty code has no arguments, so only
            // the entry screen is shown and nothing is sent.
            code = requireArguments().getString(ARG_CODE)
            showLoadingScreen(code)
        }
    }

    private fun showCodeScreen() {
        val editDialog = EditDialogView(requireContext())

        editDialog.setIconResLottie(R.raw.animation_training_add)
        editDialog.setTitleKey("AddTrainingPopupViewController.addTraining.title")
        editDialog.setMessageKey("AddTrainingPopupViewController.addTraining.message")
        editDialog.setEditHint("popup.training.add.placeholder")
        editDialog.setPositiveKey("globals.add")
        editDialog.setPositiveEditAction(object : EditDialogView.Action {
            override fun executeAction(editTextValue: String?) {
                showLoadingScreen(editTextValue?.trim())
            }
        })
        editDialog.setNegativeKey("globals.cancel")
        editDialog.setNegativeEditAction(object : EditDialogView.Action {
            override fun executeAction(editTextValue: String?) {
                dismiss()
            }
        })
        editDialog.configure()
        // AllCaps uppercases each typed character as it is entered, and single-line mode makes
        // Enter raise an editor action instead of a new line.
        editDialog.editText.filters = arrayOf(InputFilter.AllCaps())
        editDialog.editText.isSingleLine = true
        // keyEvent is null when the soft keyboard's action button fires, and that case submits. A
        // real key event submits only for Enter, and any other key returns false so the default
        // handling goes on.
        editDialog.editText.setOnEditorActionListener { _, _, keyEvent ->
            keyEvent?.let {
                if (keyEvent.keyCode != KeyEvent.KEYCODE_ENTER) {
                    return@setOnEditorActionListener false
                }
            }
            showLoadingScreen(editDialog.editText.text.toString().trim())
            return@setOnEditorActionListener true
        }

        addNewScreen(editDialog)

        if (code.isNullOrEmpty().not()) {
            // The focus and keyboard request runs 500 ms later on the shared handler. The catch
            // swallows any failure from that delayed work, such as requireContext throwing after
            // the fragment has been detached.
            HANDLER.postDelayed({
                try {
                    if (editDialog.editText.requestFocus()) {
                        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(editDialog.editText, InputMethodManager.SHOW_IMPLICIT)
                    }
                } catch (exception: Exception) {
                }
            }, 500)
        }
    }

    private fun showLoadingScreen(code: String?) {
        val loadingDialog = LoadingDialogView(requireContext())
        loadingDialog.setIconResLottie(R.raw.animation_training_wait)
        loadingDialog.setPositive("globals.cancel")
        // Cancel disposes the pending request and removes this loading screen.
        var request: Disposable? = null
        loadingDialog.setPositiveAction {
            request?.dispose()
            removeLastScreen()
        }
        loadingDialog.configure()

        addNewScreenAndGo(loadingDialog)

        (context as AbstractActivity).manageObservable(Trainings.register(code).subscribeWith(object : DisposableHttpObserver<Training>() {
            override fun onNext(t: Training) {
                showResultScreen(t)
            }

            override fun onHttpError(httpException: HttpException) {
                showErrorScreen(httpException)
            }

            override fun onOtherError(throwable: Throwable) {
                // A training that is not published still counts as a successful registration. It
                // shows the "added without content" result instead of an error. Other non-HTTP
                // errors show the generic error screen.
                if (throwable is Trainings.TrainingNotPublishedException) {
                    showResultScreen(null)
                } else {
                    showErrorScreen(null)
                }
            }
        }).also { request = it })
    }

    private fun showResultScreen(training: Training?) {
        // A null training comes only from the not-published branch in onOtherError. It tracks a
        // separate event and keeps the dialog open until the user presses Continue.
        if (training == null) {
            EventsTrackingManager.trackEvent("RegisteredToTrainingWithoutContent", "Educational")
            val resultDialog = AlertDialogView(requireContext())
            resultDialog.setIconResLottie(R.raw.animation_training_add)
            resultDialog.setTitleKey("AddTrainingPopupViewController.trainingAddedWithoutContent.title")
            resultDialog.setMessageKey("AddTrainingPopupViewController.trainingAddedWithoutContent.message")
            resultDialog.setPositiveKey("globals.continue")
            resultDialog.setPositiveAction { dismiss() }
            resultDialog.configure()

            addNewScreenAndGo(resultDialog)
        } else {
            // On success the whole dialog is closed and the training is opened, and the event
            // records the training uid.
            dismiss()
            EventsTrackingManager.trackEvent("RegisteredToTraining", "Educational", CollectionUtils.orderedMapFromPairs("training", training.getUid()), false)
            NavigationUtils.showTraining(requireContext(), training)
        }

    }

    /**
     * The generic network error texts are the default. They are kept for a null exception and for
     * any status other than 404 or 410, so a 500 shows the generic texts and a 410 shows the
     * not-available ones.
     */
    private fun showErrorScreen(response: HttpException?) {
        var errorTitle = "globals.standard.network.error.title"
        var errorMessage = "globals.standard.network.error.message"
        response?.let {
            when (it.code()) {
                404 -> {
                    errorTitle = "AddTrainingPopupViewController.unknow.error.title"
                    errorMessage = "AddTrainingPopupViewController.unknow.error.message"
                }
                410 -> {
                    errorTitle = "AddTrainingPopupViewController.notAvailable.error.title"
                    errorMessage = "AddTrainingPopupViewController.notAvailable.error.message"
                }
            }
        }
        val errorDialog = AlertDialogView(requireContext())
        errorDialog.setIconResLottie(R.raw.animation_training_fail)
        errorDialog.setTitleKey(errorTitle)
        errorDialog.setMessageKey(errorMessage)
        errorDialog.setPositiveKey("globals.retry")
        // Retry pops the error screen and then the loading screen under it, which leaves the user
        // back on the code entry screen.
        errorDialog.setPositiveAction {
            removeLastScreen()
            removeLastScreen()
        }
        errorDialog.setNegativeKey("globals.cancel")
        errorDialog.setNegativeAction { dismiss() }
        errorDialog.configure()

        addNewScreenAndGo(errorDialog)
    }

    companion object {

        private const val ARG_CODE = "arg_code"
        /**
         * A single Handler is created when the companion loads and is shared by every instance. It
         * is bound to that thread's looper.
         */
        private val HANDLER = Handler()

        @JvmStatic
        @JvmOverloads
        fun newInstance(code: String? = null): TrainingRegisterDialogFragment {
            val fragment = TrainingRegisterDialogFragment()
            if (TextUtils.isEmpty(code).not()) {
                val args = Bundle()
                args.putString(ARG_CODE, code)
                fragment.arguments = args
            }
            return fragment
        }
    }
}
