package com.cylelix.lom.events.login

/**
 * The learner's progression was synchronized during the login.
 */
class UserProgressionSyncedEvent
