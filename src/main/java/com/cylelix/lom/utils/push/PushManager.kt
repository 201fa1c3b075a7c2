package com.cylelix.lom.utils.push

import android.app.Activity
import android.net.Uri
import android.view.View
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.events.PushReceivedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.messages.MessageDescriptionAlerter
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.openUrl.OpenUrlManager
import com.pushwoosh.notification.PushMessage
import org.greenrobot.eventbus.EventBus

/**
 * Pushes received while the app is in front: instead of a notification, the main activity (told
 * by a PushReceivedEvent) shows each as an alert whose button opens its link.
 */
object PushManager {

    /**
     * Written by pushReceivedInForeground and drained by processPushMessage, always under its own
     * lock.
     */
    private val receivedMessages = ArrayList<PushMessage>()

    /**
     * Keeps the message for the main activity when the app is in front and a screen listens (so no
     * notification is needed).
     */
    @JvmStatic
    fun pushReceivedInForeground(message: PushMessage): Boolean {
        // Returning false leaves the push to be shown as a usual notification.
        if (LOMCoreApplication.get().applicationStateTracker.isApplicationInBackground
                || !EventBus.getDefault().hasSubscriberForEvent(PushReceivedEvent::class.java)) {
            return false
        }
        // Stored before posting, so the subscriber finds the message when the event reaches it.
        synchronized(receivedMessages) { receivedMessages.add(message) }
        EventBus.getDefault().post(PushReceivedEvent())
        return true
    }

    @JvmStatic
    fun processPushMessage(activity: Activity, event: PushReceivedEvent) {
        // Copied and cleared under one lock: the event carries nothing, so each message is shown
        // once even when several events arrive.
        val messages = synchronized(receivedMessages) { receivedMessages.toList().also { receivedMessages.clear() } }
        for (message in messages) {
            val link = message.link
            // A push without a link gets neither button nor button title.
            val action = link?.let { View.OnClickListener { _ -> openLink(activity, it) } }
            MessageQueue.postMessage(MessageDescriptionAlerter(null, null, message.message ?: "", action?.let { localized("globals.launch") }, action))
        }
    }

    /**
     * A deeplink of the app is run, any other address opened as a web page.
     */
    private fun openLink(activity: Activity, link: String) {
        // The link becomes the same options as a deep link, so app links run and web pages open.
        OpenUrlManager.sharedInstance().openFromBundle(activity, DeeplinkManager.getBundleOptionsForUri(Uri.parse(link)))
    }
}
