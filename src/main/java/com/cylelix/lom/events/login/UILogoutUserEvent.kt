package com.cylelix.lom.events.login

/**
 * The learner was logged out; screens go back to the login flow.
 */
class UILogoutUserEvent
