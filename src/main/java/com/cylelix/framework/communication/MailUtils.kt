package com.cylelix.framework.communication

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri

object MailUtils {
    /**
     * Opens a chooser of mail apps with a message ready to send. The attachment must be a content
     * Uri (for example from a FileProvider); read access to it is granted to the chosen app.
     * Throws ActivityNotFoundException when no app can send it.
     */
    @JvmStatic
    fun sendMailWithAttachment(context: Context, to: String?, subject: String?, body: String?, attachment: Uri?) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // message/rfc822 limits the chooser to apps that send e-mail.
        emailIntent.type = "message/rfc822"
        if (to != null) {
            // EXTRA_EMAIL takes an array of addresses.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        }
        // A null subject or body is put as a null extra.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, body)
        if (attachment != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, attachment)
            // The ClipData carries the read grant through the chooser to the chosen app.
            emailIntent.clipData = ClipData.newRawUri(subject, attachment)
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The subject is also the chooser's title, and may be null.
        val chooserIntent = Intent.createChooser(emailIntent, subject)
        // Outside an activity, a new task is needed to start one.
        if (context !is Activity) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Without FLAG_ACTIVITY_NEW_TASK, a non-activity context cannot start the chooser.
        context.startActivity(chooserIntent)
    }
}
