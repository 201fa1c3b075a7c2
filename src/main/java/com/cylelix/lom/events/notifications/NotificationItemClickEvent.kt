package com.cylelix.lom.events.notifications

import com.cylelix.lom.wsTom.services.response.social.notifications.Notification

/**
 * A notification of the list was tapped.
 */
class NotificationItemClickEvent(val notification: Notification)
