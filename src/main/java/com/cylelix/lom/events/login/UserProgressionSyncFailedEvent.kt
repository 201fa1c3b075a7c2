package com.cylelix.lom.events.login

/**
 * The learner's progression could not be synchronized during the login.
 */
class UserProgressionSyncFailedEvent
