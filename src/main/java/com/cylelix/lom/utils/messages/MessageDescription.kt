package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface

/**
 * A message waiting in the MessageQueue to be shown to the learner (a popup, an alert...). Messages
 * with the same non-empty uid replace one another in the queue instead of piling up.
 */
abstract class MessageDescription {

    /**
     * Left null unless a subclass sets it, so by default a message queues beside the others and
     * replaces none.
     */
    var uid: String? = null

    /**
     * Shows the message; dismissListener must be called once it is dismissed, so that the queue
     * shows the next one.
     */
    abstract fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener)
}
