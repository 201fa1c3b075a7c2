package com.cylelix.lom.events

/**
 * The learner's avatar changed; the profile reloads it.
 */
class AvatarUpdatedEvent
