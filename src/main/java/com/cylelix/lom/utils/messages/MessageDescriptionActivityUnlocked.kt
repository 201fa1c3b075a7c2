package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface

import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R

/**
 * Told once, after the first scored activity: from now on, shaking the device offers an activity
 * picked at random.
 */
class MessageDescriptionActivityUnlocked : MessageDescription() {

    init {
        // The class name as uid: posting this message again replaces the copy still queued, so it
        // is never shown twice in a row.
        this.uid = MessageDescriptionActivityUnlocked::class.java.canonicalName
    }

    override fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener) {
        // The queue's dismissListener is handed to the dialog, so the next message appears only
        // after this one closes.
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_shake)
                .title("MessageDescriptionActivityUnlocked.title")
                .message("MessageDescriptionActivityUnlocked.message")
                .positive("globals.ok")
                .dismissListener(dismissListener)
                .buildAndShow()
    }
}
