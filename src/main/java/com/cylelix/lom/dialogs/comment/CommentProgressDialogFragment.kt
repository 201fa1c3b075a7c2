/*
 * Shows a non-cancelable progress dialog while media is sent, built as a ProgressDialogView screen
 * that is added to the container base class. The title and message come from arguments. The
 * optional Lottie resource and click listener must be set before the view is created, because they
 * are read in showSendMediaScreen. Progress updates and dismissal arrive through two main-thread
 * EventBus subscribers.
 */
package com.cylelix.lom.dialogs.comment

import android.os.Bundle
import android.view.View

import androidx.annotation.RawRes

import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.views.ProgressDialogView
import com.cylelix.lom.events.CommentProgressDialogDismissEvent
import com.cylelix.lom.events.CommentProgressDialogProgressEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentProgressDialogFragment : AbstractDialogContainerFragment() {

    private lateinit var screen: ProgressDialogView
    private lateinit var title: String
    private lateinit var message: String
    private var clickListener: View.OnClickListener? = null
    /**
     * This stays -1 unless setLottiePicto is called before onViewCreated, and it is passed
     * unchanged to setIconResLottie.
     */
    private var lottiePictoRes = -1

    companion object {
        private const val MAX_PROGRESS: Int = 100
        private const val ARGS_TITLE = "arg_title"
        private const val ARGS_MESSAGE = "arg_message"

        fun newInstanceSendMedia(title: String, message: String): CommentProgressDialogFragment {
            val fragment = CommentProgressDialogFragment()
            val args = Bundle()
            args.putString(ARGS_TITLE, title)
            args.putString(ARGS_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title and message are only assigned when arguments exist, so an instance must come
        // from newInstanceSendMedia before showSendMediaScreen reads these lateinit fields.
        arguments?.let {
            title = it.getString(ARGS_TITLE)!!
            message = it.getString(ARGS_MESSAGE)!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLottieRepeat(true)
        showSendMediaScreen()
        // Back presses and outside touches are ignored, so the dialog closes only through the
        // cancel button or a dismiss event.
        isCancelable = false
    }

    private fun showSendMediaScreen() {
        screen = ProgressDialogView(requireContext())
        screen.apply {
            setIconResLottie(lottiePictoRes)
            setTitle(this@CommentProgressDialogFragment.title)
            setMessage(this@CommentProgressDialogFragment.message)
            // The single button is labelled as cancel. It calls the optional listener first and
            // then dismisses the dialog.
            setPositiveKey("globals.cancel")
            setPositiveAction(
                onClick =  {
                    clickListener?.onClick(it)
                    dismiss()
                }
            )
            configure()
        }
        addNewScreen(screen)
    }

    fun setOnClickListener(clickListener: View.OnClickListener){
        this.clickListener = clickListener
    }

    fun setLottiePicto(@RawRes lottiePictoRes: Int){
        this.lottiePictoRes = lottiePictoRes
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentProgressDialogProgressEvent) {
        // Progress is treated as a fraction scaled to MAX_PROGRESS and truncated, for example 0.37
        // becomes 37 and 0.999 becomes 99.
        val intProgress = (event.progress * MAX_PROGRESS).toInt()
        screen.progressBar.progress = intProgress
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentProgressDialogDismissEvent) {
        // This allows state loss so that a dismiss event arriving after the host saved its state
        // does not throw.
        dismissAllowingStateLoss()
    }
}
