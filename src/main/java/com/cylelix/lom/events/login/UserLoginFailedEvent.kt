package com.cylelix.lom.events.login

/**
 * The login failed; reason is the message shown to the user.
 */
class UserLoginFailedEvent(val reason: String?)
