package com.cylelix.lom.events.login

/**
 * The user is logged in but must complete their profile first.
 */
class UserLoginSuccessNeedProfileEditionEvent
