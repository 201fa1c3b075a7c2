/*
 * Builds one alert screen from the title and message kept in the arguments, with a camera icon and
 * the localized add and later captions. The action given to configureWithDismissAction is kept
 * only in memory. onDismiss runs it and then clears it.
 */
package com.cylelix.lom.dialogs.avatar

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.cylelix.lom.R
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.events.ChangeAvatarEvent
import com.cylelix.lom.extensions.localized
import org.greenrobot.eventbus.EventBus

/**
 * Asks the learner to add a picture of themselves: "add" opens the picture chooser
 * (ChangeAvatarEvent), "later" closes. The dismiss action runs however it closes.
 */
class AvatarDialogFragment : AbstractDialogContainerFragment() {

    /**
     * Not stored in the arguments, so it is null after the fragment is created again, and closing
     * then runs nothing.
     */
    private var dismissAction: Runnable? = null

    /**
     * Runs dismissAction when the dialog goes.
     */
    fun configureWithDismissAction(dismissAction: Runnable?) {
        this.dismissAction = dismissAction
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screen = AlertDialogView(requireContext())
        screen.iconResVector = R.drawable.ic_camera
        screen.title = arguments?.getString(ARG_TITLE)
        screen.message = arguments?.getString(ARG_MESSAGE)
        screen.positiveCaption = "globals.add".localized()
        screen.negativeCaption = "globals.later".localized()
        // The dialog closes before the avatar change request is posted on the EventBus.
        screen.positiveAction = View.OnClickListener {
            dismiss()
            EventBus.getDefault().post(ChangeAvatarEvent())
        }
        screen.negativeAction = View.OnClickListener { dismiss() }
        screen.configure()
        addNewScreen(screen)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAction?.run()
        // Cleared after it runs, so a later onDismiss of the same instance runs nothing unless a
        // new action is set.
        dismissAction = null
    }

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"

        /**
         * The dialog for a learner without an avatar.
         */
        @JvmStatic
        fun newInstanceNoAvatar(title: String, message: String): AvatarDialogFragment = AvatarDialogFragment().apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message)
        }
    }
}
