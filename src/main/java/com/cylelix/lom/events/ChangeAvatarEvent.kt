package com.cylelix.lom.events

/**
 * Asks the main activity to let the learner pick a new avatar picture.
 */
class ChangeAvatarEvent
