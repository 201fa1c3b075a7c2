/*
 * Shows the download progress page of the install dialog for one training, driven by update events
 * that arrive over EventBus while the fragment is started. Each progress value goes through
 * updateProgress. Below 99.5 it draws a determinate ring with a rounded percentage. At 99.5 or
 * more it switches once into an indeterminate waiting state with a disabled button. A later
 * TrainingProgressSyncEvent hides the button and plays a one-shot completion animation. The cancel
 * button dismisses the dialog and records an abort event whose name depends on the dialog type.
 */
package com.cylelix.lom.dialogs.install.pages

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.dialogs.AbstractDialogFragment
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.login.TrainingProgressSyncEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.invisible
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.CircularProgressBar
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InstallDownloadPageFragment : AbstractFragment() {

    private var training: Training? = null
    private var dialogType: InstallDialogType? = null
    /**
     * Records whether the UI is in the waiting state, so that entering it and leaving it each run
     * only once per crossing of the 99.5 threshold.
     */
    private var alreadyCompleted = AtomicBoolean(false)

    override fun getLayoutResource(): Int =
        R.layout.fragment_install_download_dialog

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments both fields stay null, and a cancel click then tracks a null uid under
        // the update abort name.
        if (arguments != null) {
            // The cast to a nullable Training keeps a null lookup result instead of throwing.
            training =
                EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID)) as Training?
            dialogType = InstallDialogType.fromInteger(
                requireArguments().getInt(
                    ARG_DIALOG_TYPE, InstallDialogType.DOWNLOAD.intValue
                )
            )
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starting at zero puts the page in its determinate state and hides the completion
        // animation before any event arrives.
        updateProgress(0f)
        requireView().findViewById<Button>(R.id.continueButton).setOnClickListener {
            EventBus.getDefault().post(AbstractDialogFragment.DismissEvent())
            val map = CollectionUtils.orderedMapFromPairs(
                "training", training?.uid
            )
            // Only DOWNLOAD gives the install name; any other type, including null, gives the
            // update name.
            EventsTrackingManager.trackEvent(
                if (dialogType === InstallDialogType.DOWNLOAD) "TrainingInstallAborted" else "TrainingUpdateAborted",
                "Action",
                map,
                false
            )
        }
    }

    override fun configureStyle() {
        val progressColor: Int =
            styleManager.colorForKey("trainingDetail.download.progress.ring.progress")
        val backgroundColor: Int =
            styleManager.colorForKey("trainingDetail.download.progress.ring.background")

        val progressBar: CircularProgressBar = requireView().findViewById(R.id.progressBar)
        progressBar.setTrackColor(backgroundColor)
        progressBar.setProgressColor(progressColor)
        progressBar.setProgressWidth(
            progressBar.getResources().getDimensionPixelSize(R.dimen.install_dialog_progress_width)
        )
        progressBar.useRoundedCorners(true)
        progressBar.showProgressText(false)
        progressBar.setTextColor(backgroundColor)
        progressBar.setAnimationDuration(0)

        requireView().findViewById<LottieAnimationView>(R.id.downloadCompletedLottieView).setAnimation(R.raw.animation_download_validation)
        DrawableUtils.tintLottie(requireView().findViewById<LottieAnimationView>(R.id.downloadCompletedLottieView),
            styleManager.colorForKey("trainingDetail.download.progress.ring.progress"))

        requireView().findViewById<TextView>(R.id.progressTextView).style("trainingDetail.download.progress.text")
        requireView().findViewById<TextView>(R.id.percentTextView).style("trainingDetail.download.progress.percent.text")
        requireView().findViewById<TextView>(R.id.progressTextView).setTextColor(progressColor)
        requireView().findViewById<TextView>(R.id.percentTextView).setTextColor(progressColor)
        requireView().findViewById<TextView>(R.id.percentTextView).setText("%")

        requireView().findViewById<Button>(R.id.continueButton).style("trainingDetail.download.cancel.button", null, "globals.cancel".localized())
        // Clearing the transformation method keeps the localized label from being upper-cased by
        // the button's default all-caps handling.
        requireView().findViewById<Button>(R.id.continueButton).transformationMethod = null
    }

    public override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Takes a percentage from 0 to 100. For example, 42.6 sets the ring to 42.6 and prints "43".
     */
    private fun updateProgress(progress: Float) {
        if (progress >= 99.5) {
            // Only the first call at or above the threshold reconfigures the views; later values
            // such as 99.8 and then 100 leave the waiting state as it is.
            if (alreadyCompleted.compareAndSet(false, true)) {
                // enable waiting state progress bar (waiting for training data sync)
                val progressBar: CircularProgressBar = requireView().findViewById(R.id.progressBar)
                progressBar.setIndeterminate(true)
                // Hiding the percentage layout here means the label never shows "100", because
                // 99.5 is the lowest value that would format that way.
                requireView().findViewById<View>(R.id.downloadProgressLayout).gone()
                requireView().findViewById<Button>(R.id.continueButton)
                    .setText("LoginViewController.progressDataSyncing.message".localized())
                StyleManager.sharedInstance().configureButton(
                    requireView().findViewById<TextView>(R.id.continueButton),
                    "trainingDetail.download.status.button"
                )
                requireView().findViewById<Button>(R.id.continueButton).setEnabled(false)
            }
        }
        else {
            // restore standard UI state
            if (alreadyCompleted.getAndSet(false)) {
                // Reached only after an earlier call entered the waiting state, for example when a
                // failure resets to 0 after 99.7. getAndSet clears the flag and restores the ring,
                // the cancel label and style, and the enabled button.
                requireView().findViewById<CircularProgressBar>(R.id.progressBar).setIndeterminate(false)
                requireView().findViewById<Button>(R.id.continueButton).style("trainingDetail.download.cancel.button", null, "globals.cancel".localized())
                requireView().findViewById<Button>(R.id.continueButton).setEnabled(true)
            }
            // These run on every update below the threshold, so they also undo the animation and
            // hidden button left by a sync event.
            requireView().findViewById<View>(R.id.downloadCompletedLottieView).gone()
            requireView().findViewById<View>(R.id.downloadProgressLayout).visible()
            requireView().findViewById<View>(R.id.continueButton).visible()

            val progressBar: CircularProgressBar = requireView().findViewById(R.id.progressBar)
            progressBar.setProgress(progress)

            val textView: TextView? = requireView().findViewById<TextView?>(R.id.progressTextView)
            if (textView != null) {
                textView.setText(String.format(Locale.getDefault(), "%.0f", progress))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(event: UpdateEvent) {
        when (event.getEventType()) {
            UpdateEvent.UpdateEventType.UpdateRefreshed -> updateProgress(event.getProgress())
            // A failed update resets the page to zero, which also leaves the waiting state if it
            // was entered.
            UpdateEvent.UpdateEventType.UpdateDidFail -> updateProgress(0f)
            else -> {}
        }
    }

    /**
     * The event's content is never read. The button turns invisible but keeps its layout space,
     * and a repeat count of zero plays the animation once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TrainingProgressSyncEvent?) {
        requireView().findViewById<View>(R.id.continueButton).invisible()

        val progressBar: CircularProgressBar = requireView().findViewById(R.id.progressBar)
        progressBar.setProgress(100f)
        requireView().findViewById<View>(R.id.downloadProgressLayout).gone()
        requireView().findViewById<View>(R.id.downloadCompletedLottieView).visible()
        requireView().findViewById<LottieAnimationView>(R.id.downloadCompletedLottieView).setRepeatCount(0)
        requireView().findViewById<LottieAnimationView>(R.id.downloadCompletedLottieView).playAnimation()
    }

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val ARG_DIALOG_TYPE = "arg_dialog_type"

        /**
         * The keys are literals that must stay equal to ARG_TRAINING_ID and ARG_DIALOG_TYPE; the
         * optional options bundle is stored under "arg_options".
         */
        public fun newInstance(training: Training, options: Bundle?, dialogType: InstallDialogType): InstallDownloadPageFragment {
            val fragment: InstallDownloadPageFragment = InstallDownloadPageFragment()
            val args: Bundle = Bundle()
            args.putString("arg_training_id", training.getUid())
            args.putInt("arg_dialog_type", dialogType.intValue)
            if (options != null) {
                args.putBundle("arg_options", options)
            }
            fragment.setArguments(args)
            return fragment
        }
    }
}
