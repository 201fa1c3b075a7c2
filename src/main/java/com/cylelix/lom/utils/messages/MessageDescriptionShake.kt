/*
 * Shows a dialog suggesting that the user launch the given sequence, with a shake animation, a
 * localized message naming the sequence and its training, launch and later buttons, and a
 * vibration. Its fixed uid makes MessageQueue replace a pending shake prompt instead of stacking a
 * second one.
 */
package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface

import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils

class MessageDescriptionShake(var sequence: Sequence) : MessageDescription() {

    init {
        // Every instance shares the class's canonical name as uid, so posting a new shake message
        // swaps it in place of an older queued one.
        this.uid = MessageDescriptionShake::class.java.canonicalName
    }

    override fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener) {
        // The SEQUENCE_NAME and TRAINING_NAME placeholders are filled with the sequence title and
        // its training's title.
        val string = "MessageDescriptionShake.startRandomActivity.message".localized(
                hashMapOf(Pair("SEQUENCE_NAME", sequence.title),
                        Pair("TRAINING_NAME", sequence.training.title)))
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_shake)
                .title("MessageDescriptionShake.startRandomActivity.title")
                .messageText(string)
                .positive("globals.launch")
                .positiveAction {
                    NavigationUtils.showSequence(context, sequence)
                }
                .negative("globals.later")
                .dismissListener(dismissListener)
                .buildAndShow()
        // Vibrates for 400 right after the dialog has been built and shown.
        UIUtils.vibrate(context, 400)
    }
}
