package com.cylelix.lom.utils.push

import com.pushwoosh.notification.NotificationServiceExtension
import com.pushwoosh.notification.PushMessage

/**
 * Named in the manifest for Pushwoosh: a push arriving while the app is in front goes to
 * PushManager; otherwise Pushwoosh shows it as a notification.
 */
class PushNotificationServiceExtension : NotificationServiceExtension() {
    /**
     * true tells Pushwoosh the message was handled, so it shows no notification.
     */
    override fun onMessageReceived(message: PushMessage): Boolean = PushManager.pushReceivedInForeground(message)
}
