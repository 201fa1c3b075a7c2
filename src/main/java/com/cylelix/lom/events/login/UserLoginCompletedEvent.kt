package com.cylelix.lom.events.login

/**
 * The whole login (user, trainings and progression) is done.
 */
class UserLoginCompletedEvent
