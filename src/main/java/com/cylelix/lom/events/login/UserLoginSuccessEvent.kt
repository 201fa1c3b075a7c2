package com.cylelix.lom.events.login

/**
 * The user is logged in; data synchronization follows.
 */
class UserLoginSuccessEvent
