/*
 * Runs a multi-step dialog that leads the user through an intro screen, a configuration screen and
 * then a result screen, each pushed with addNewScreenAndGo. The factory methods put only IDs and a
 * cancel flag in the arguments bundle. onCreate reloads the Training from those arguments, plus
 * the SequenceProfiling when a sequence ID is present, and onViewCreated picks the first screen
 * from them. The configuration screen's confirm listener opens the result screen, which is kept in
 * a field so onResume can refresh its notification message when the user returns, for example from
 * the app details page that its second button opens.
 */
package com.cylelix.lom.dialogs.microLearning

import android.os.Bundle
import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceProfiling
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.notifications.NotificationManager

class MicroLearningDialogFragment : AbstractDialogContainerFragment() {

    /**
     * Both are rebuilt from the arguments in onCreate; profiling stays null unless the fragment
     * was made with the SequenceProfiling factory.
     */
    private var training: Training? = null
    private var profiling: SequenceProfiling? = null

    /**
     * Applied to isCancelable in onViewCreated and passed on to the configuration view; the
     * SequenceProfiling factory always stores false.
     */
    private var allowCancel: Boolean = false

    /**
     * Non-null only after showResultScreen has run, so onResume acts only once the result screen
     * exists.
     */
    private var resultScreen: MicroLearningResultView? = null

    companion object {

        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val ARG_SEQUENCE_ID = "arg_sequence_id"
        private const val ARG_ALLOW_CANCEL = "arg_allow_cancel"

        /**
         * Leaves ARG_SEQUENCE_ID unset, so onCreate reads null for it and profiling stays null,
         * which selects the presentation or configuration path.
         */
        @JvmStatic
        fun newInstance(training: Training, allowCancel: Boolean): MicroLearningDialogFragment {

            val bundle = Bundle().apply {
                putString(ARG_TRAINING_ID, training.uid)
                putBoolean(ARG_ALLOW_CANCEL, allowCancel)
            }

            return MicroLearningDialogFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Stores both the training UID and the profiling UID because onCreate looks the sequence
         * up with both; cancelling is always turned off on this path.
         */
        @JvmStatic
        fun newInstance(sequenceProfiling: SequenceProfiling): MicroLearningDialogFragment {

            val bundle = Bundle().apply {
                putString(ARG_TRAINING_ID, sequenceProfiling.training.uid)
                putString(ARG_SEQUENCE_ID, sequenceProfiling.uid)
                putBoolean(ARG_ALLOW_CANCEL, false)
            }

            return MicroLearningDialogFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If training ends up null, onViewCreated adds no screen on the non-profiling path and
            // showMicroLearningConfigurationScreen does nothing.
            training = EntitiesFactory.entityForUID<Training>("Training", requireArguments().getString(ARG_TRAINING_ID))

            allowCancel = requireArguments().getBoolean(ARG_ALLOW_CANCEL)

            val sequenceProfilingId = requireArguments().getString(ARG_SEQUENCE_ID)
            // A missing ID and an empty ID both skip the lookup and leave profiling null.
            if (!sequenceProfilingId.isNullOrEmpty()) {
                profiling = Sequence.sequenceForTraining(sequenceProfilingId, training?.uid) as SequenceProfiling
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = allowCancel
        // First screen: with profiling, the after-profiling intro; without it, straight to
        // configuration when the training path is already generated, otherwise the presentation
        // intro. Both intros continue to configuration.
        if (profiling == null) {
            if (training != null) {
                if (training!!.isTrainingPathGenerated) {
                    showMicroLearningConfigurationScreen()
                } else {
                    showMicroLearningPresentationScreen()
                }
            }
        } else {
            showMicroLearningProfilingScreen()
        }
        updateDialog()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the notification setting because it may have changed while the user was away,
        // for example in the app details page. It then updates the dialog, since the message text
        // may have changed.
        resultScreen?.let {
            it.updateNotificationMessage(NotificationManager.sharedInstance().notificationsEnabled(it.context))
            updateDialog()
        }
    }

    private fun showMicroLearningPresentationScreen() {
        val view = AlertDialogView(requireContext()).apply {
            iconResLottie = R.raw.animation_micro_learning
            setTitleKey("MicroLearningPopupViewController.title")
            setMessageKey("MicroLearningPopupViewController.microLearningPresentation.message")
            setPositiveKey("globals.continue")
            positiveAction = View.OnClickListener {
                showMicroLearningConfigurationScreen()
            }
            configure()
        }
        addNewScreenAndGo(view)
    }

    private fun showMicroLearningProfilingScreen() {
        val view = AlertDialogView(requireContext()).apply {
            iconResLottie = R.raw.animation_micro_learning
            setTitleKey("MicroLearningPopupViewController.title")
            setMessageKey("MicroLearningPopupViewController.afterProfilingPresentation.message")
            setPositiveKey("globals.continue")
            positiveAction = View.OnClickListener {
                showMicroLearningConfigurationScreen()
            }
            configure()
        }
        addNewScreenAndGo(view)
    }

    /**
     * Passes profiling (possibly null) and allowCancel to the view. The first listener moves on to
     * the result screen and the second closes the dialog.
     */
    private fun showMicroLearningConfigurationScreen() {
        training?.let {
            val confirmationView = MicroLearningConfigurationView(requireContext()).apply {
                configure(
                        it,
                        profiling,
                        allowCancel,
                        View.OnClickListener {
                            showResultScreen()
                        },
                        View.OnClickListener {
                            dismiss()
                        }
                )
            }
            addNewScreenAndGo(confirmationView)
        }
    }

    /**
     * The notification state is read once, when the screen is built, and onResume refreshes it
     * later. The dismiss listener goes first, as the positive action, and the app-details listener
     * second, matching the argument order of MicroLearningResultView.configure.
     */
    private fun showResultScreen() {
        resultScreen = MicroLearningResultView(requireContext()).apply {
            configure(
                    training,
                    NotificationManager.sharedInstance().notificationsEnabled(context),
                    View.OnClickListener {
                        dismiss()
                    },
                    View.OnClickListener {
                        NavigationUtils.startInstalledAppDetailsActivity(requireContext())
                    }
            )
        }
        resultScreen?.let {
            addNewScreenAndGo(it)
        }
    }

}
