/*
 * Shows a full-screen, titleless dialog that takes a training through a settings page and a
 * download page in a non-swipeable pager, whose page changes come from bus events. onCreate
 * resolves the training and type from the newInstance arguments, and onViewCreated builds the
 * pager, opening on the download page unless the type is DOWNLOAD. A failed update closes the
 * dialog at once, while a progress sync closes it after two seconds, deferred to onResume if state
 * is already saved. Every dismissal with a resolved training cancels that training's pending
 * update.
 */
package com.cylelix.lom.dialogs.install

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.dialogs.AbstractDialogFragment
import com.cylelix.lom.events.ChangelogEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.login.TrainingProgressSyncEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.NonSwipeableViewPager
import android.content.DialogInterface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Use the [InstallDialogFragment.newInstance] factory method to create an instance of this dialog.
 */
class InstallDialogFragment : AbstractDialogFragment() {
    private var training: Training? = null
    private var dialogType: InstallDialogType? = null
    private lateinit var adapter: InstallDialogAdapter
    /**
     * Close-down queued by dismissWithDelay while state was saved; onResume clears it before
     * running it, so it runs only once.
     */
    private var pendingDismiss: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        training = EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID)) as Training?
        dialogType = InstallDialogType.fromInteger(requireArguments().getInt(ARG_DIALOG_TYPE))

        EventsTrackingManager.trackView("TrainingDownloadDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        training?: return
        dialogType?: return

        StyleManager.sharedInstance()
            .also { styleManager ->
                view.findViewById<NonSwipeableViewPager>(R.id.viewPager).setBackgroundColor(styleManager.colorForKey("training.popup.background"))
            }

        view.findViewById<NonSwipeableViewPager>(R.id.viewPager).allowSwipe(false)
        // Options are copied into a new Bundle, a shallow copy, so the pages do not share the
        // dialog's own bundle instance.
        adapter = InstallDialogAdapter(childFragmentManager, training!!, this.options?.let { Bundle(it) }, dialogType!!)
        view.findViewById<NonSwipeableViewPager>(R.id.viewPager).adapter = adapter

        // Skip the settings page if needed
        if (dialogType != InstallDialogType.DOWNLOAD) {
            // With two pages this is position 1, the download page, shown without animation for
            // every type other than DOWNLOAD.
            view.findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(adapter.count - 1, false)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.also { dialogWindow ->
            dialogWindow.attributes.windowAnimations = R.style.InstallDialogAnimation
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        if(activity != null) {
            // Keeps the host activity's screen on while the dialog is up; onDestroyView clears the
            // same flag.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onResume() {
        super.onResume()
        // Full-screen size is reapplied on every resume, then any dismissal deferred by
        // dismissWithDelay runs now that transactions are allowed again.
        resizeDialog()
        pendingDismiss?.also {
            pendingDismiss = null
            it.run()
        }
    }

    override fun onDestroyView() {
        if(activity != null) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val viewPager: NonSwipeableViewPager? = view?.findViewById(R.id.viewPager)

        // Don't trigger event on desired dismiss
        if (viewPager != null && viewPager.currentItem != 1) {
            // Page 1 is the download page, so only leaving from the settings page counts as a
            // cancellation; the event name is the install one for DOWNLOAD and the update one for
            // every other type.
            val action = if (dialogType == InstallDialogType.DOWNLOAD) {
                "TrainingInstallCancelled"
            } else {
                "TrainingUpdateCancelled"
            }
            EventsTrackingManager.trackEvent(action, "Action", CollectionUtils.orderedMapFromPairs("training", training?.uid), false)
        }
        try {
            // The training's pending update is cancelled on every dismissal, including after a
            // successful sync; a failure here is only reported to error tracking.
            training?.also {
                UpdateManager.sharedInstance().cancelUpdateForTraining(it)
            }
        } catch (e: Exception) {
            EventsTrackingManager.trackError("TrainingInstallCriticalException", e)
        }
    }

    private fun resizeDialog() {
        dialog?.also { dialog ->
            dialog.window?.also { window ->
                window.attributes = window.attributes.also {
                    it.width = WindowManager.LayoutParams.MATCH_PARENT
                    it.height = WindowManager.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    @Subscribe()
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: ShowNextDialogPageEvent) {
        val nextPage = requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager).run {
            // The step is clamped to the last page: at page 1 of 2, min(2, 1) keeps it at 1.
            var page = currentItem + 1
            if (adapter != null) {
                page = kotlin.math.min(currentItem + 1, adapter!!.count - 1)
            }
            page
        }

        requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(nextPage, true)
    }

    @Subscribe()
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: ShowPreviousDialogPageEvent) {
        val nextPage = requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager).run {
            val page = currentItem - 1
            kotlin.math.max(page, 0)
        }

        requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(nextPage, true)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateEvent) {
        // Only a failed update reacts here: an error alert is shown and the dialog closes
        // immediately, without the delay used on success.
        if (event.eventType == UpdateEvent.UpdateEventType.UpdateDidFail) {
            AlertsUtils.alertError(localized("globals.error.dataUpdateDidFail.message"))
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TrainingProgressSyncEvent) {
        when(dialogType) {
            // For an update, after the delay a non-empty changelog is handed on through a
            // ChangelogEvent; otherwise the training is opened directly with the same options.
            InstallDialogType.UPDATE -> dismissWithDelay {
                event.changelog?.takeIf { !it.isEmpty() }?.also {
                    showChangelogDialog(it)
                } ?: run {
                    NavigationUtils.showTraining(requireContext(), training, options)
                }
            }
            InstallDialogType.DOWNLOAD, InstallDialogType.MEDIAS -> dismissWithDelay()
            else -> {}
        }
    }

    private fun dismissWithDelay(action: Runnable? = null) {
        view?: return
        // Closing happens 2000 ms after the sync event; dismiss() commits a fragment transaction,
        // which is not allowed once state is saved, hence the deferral below.
        requireView().postDelayed({
            // The dismissed event is posted first and the action runs before dismiss(), so the
            // action's work is done while the dialog is still showing.
            val finish = Runnable {
                EventBus.getDefault().post(InstallDialogDismissedEvent())
                action?.run()
                dismiss()
            }
            // Once the state is saved, closing waits until the dialog is resumed again.
            if (isStateSaved) pendingDismiss = finish else finish.run()
        }, 2000)
    }

    private fun showChangelogDialog(changelog: String) {
        EventBus.getDefault().post(ChangelogEvent(training, options, changelog))
    }

    class ShowNextDialogPageEvent
    class ShowPreviousDialogPageEvent

    class InstallDialogDismissedEvent

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val ARG_DIALOG_TYPE = "arg_dialog_type"

        @JvmOverloads
        fun newInstance(training: Training, dialogType: InstallDialogType, options: Bundle? = null): InstallDialogFragment {
            return InstallDialogFragment().apply {
                arguments = Bundle().also {
                    it.putString(ARG_TRAINING_ID, training.uid)
                    it.putInt(ARG_DIALOG_TYPE, dialogType.intValue)
                    if (options != null) {
                        it.putBundle("arg_options", options)
                    }
                }
            }
        }

        fun nextPageEvent(): ShowNextDialogPageEvent {
            return ShowNextDialogPageEvent()
        }

        fun previousPageEvent(): ShowPreviousDialogPageEvent {
            return ShowPreviousDialogPageEvent()
        }
    }
}
