/*
 * Shows one loading screen, built from the message and cancelable flag that newInstance stores in
 * the arguments, so both are still there if the fragment is created again. onCreate applies the
 * flag and onViewCreated builds the screen.
 */
package com.cylelix.lom.dialogs

import android.os.Bundle
import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.dialogs.views.LoadingDialogView

/**
 * A waiting message under a looping animation, shown by DialogUtils while something is processed;
 * the blocking kind cannot be closed by the user.
 */
class ProcessingDialogFragment : AbstractDialogContainerFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was made without newInstance and so has no
        // arguments.
        isCancelable = requireArguments().getBoolean(ARG_CANCELABLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading animation repeats instead of playing once.
        setLottieRepeat(true)
        val screen = LoadingDialogView(requireContext())
        screen.setIconResLottie(R.raw.animation_loading)
        screen.setTitleText(requireArguments().getString(ARG_MESSAGE))
        screen.configure()
        addNewScreen(screen)
    }

    companion object {
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_CANCELABLE = "arg_cancelable"

        @JvmStatic
        fun newInstance(message: String?, cancelable: Boolean): ProcessingDialogFragment = ProcessingDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_MESSAGE, message)
                putBoolean(ARG_CANCELABLE, cancelable)
            }
        }
    }
}
