package com.cylelix.lom.events

/**
 * Posted sticky when the server rejects the session of a learner; messageKey is the localization
 * key of the message to show.
 */
class SessionExpiredEvent(val expiredLearnerId: String?, val messageKey: String?)
