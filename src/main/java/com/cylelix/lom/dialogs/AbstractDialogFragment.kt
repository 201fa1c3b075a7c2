package com.cylelix.lom.dialogs

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's dialog fragments. It is on the EventBus while started, so subclasses only
 * declare their @Subscribe methods, and it closes on a [DismissEvent] (which closes every open
 * dialog of this family). The options bundle comes from the "arg_options" argument.
 */
abstract class AbstractDialogFragment : DialogFragment() {

    /** Posted by a screen of a dialog to close the dialog showing it. */
    class DismissEvent

    private var onDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Null when the fragment has no arguments or no bundle under ARG_OPTIONS.
     */
    val options: Bundle?
        get() = arguments?.getBundle(ARG_OPTIONS)

    override fun onStart() {
        super.onStart()
        // A fragment started again while still registered would otherwise be registered twice,
        // which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Unregistered before super.onStop, so a stopped dialog no longer receives events,
        // including DismissEvent.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the fragment's own dismissal, so the listener sees the dialog already
        // closing.
        onDismissListener?.onDismiss(dialog)
    }

    /** Runs once the dialog is gone, whatever closed it. */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: DismissEvent) {
        // Every started dialog of this family gets the event, so one post closes all of them.
        dismiss()
    }

    companion object {
        const val ARG_OPTIONS = "arg_options"
    }
}
