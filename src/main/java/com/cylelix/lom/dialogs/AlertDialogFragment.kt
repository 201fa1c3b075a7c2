/*
 * Builds its dialog from a DialogUtils.Builder kept only in memory. onCreate takes the builder's
 * cancelable flag and dismiss listener. onViewCreated fills one screen with the builder's icons,
 * texts, captions and actions, then adds that screen to the container. With no builder, the
 * fragment closes itself instead of showing an empty dialog.
 */
package com.cylelix.lom.dialogs

import android.os.Bundle
import android.view.View
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.dialogs.views.EditDialogView

/**
 * The dialog made by [DialogUtils.Builder]: one alert screen, or an edit screen when the builder
 * asks for a text. Every button closes the dialog before running its action.
 */
class AlertDialogFragment : AbstractDialogContainerFragment() {

    private var builder: DialogUtils.Builder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no builder, the dialog keeps the default cancelable state and gets no dismiss
        // listener.
        builder?.let {
            isCancelable = it.cancelable
            setOnDismissListener(it.dismissListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The actions cannot be saved with the fragment: a dialog recreated without its builder
        // closes at once.
        val builder = this.builder ?: return dismissAllowingStateLoss()
        // Only the edit screen gets the hint and the edit actions. Every field set below applies
        // to either kind of screen.
        val screen = if (builder.editText) editScreen(builder) else AlertDialogView(requireContext())
        screen.iconResLottie = builder.iconLottie
        screen.iconResVector = builder.iconVector
        screen.title = builder.title
        screen.message = builder.message
        screen.positiveCaption = builder.positive
        screen.negativeCaption = builder.negative
        screen.positiveAction = View.OnClickListener {
            dismiss()
            builder.positiveAction?.invoke(it)
        }
        screen.negativeAction = View.OnClickListener {
            dismiss()
            builder.negativeAction?.invoke(it)
        }
        screen.configure()
        addNewScreen(screen)
    }

    private fun editScreen(builder: DialogUtils.Builder): EditDialogView = EditDialogView(requireContext()).apply {
        setEditHintText(builder.editHintText)
        setPositiveEditAction(closingAction(builder.positiveEditAction))
        setNegativeEditAction(closingAction(builder.negativeEditAction))
    }

    /**
     * Wraps an edit action that may be null, so the dialog closes before the action receives the
     * typed text. With a null action, the button only closes the dialog.
     */
    private fun closingAction(action: EditDialogView.Action?) = object : EditDialogView.Action {
        override fun executeAction(editTextValue: String?) {
            dismiss()
            action?.executeAction(editTextValue)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(builder: DialogUtils.Builder): AlertDialogFragment = AlertDialogFragment().apply {
            this.builder = builder
        }
    }
}
