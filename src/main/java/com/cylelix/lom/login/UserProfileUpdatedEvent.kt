package com.cylelix.lom.login

/**
 * The logged-in user's profile changed.
 */
class UserProfileUpdatedEvent
