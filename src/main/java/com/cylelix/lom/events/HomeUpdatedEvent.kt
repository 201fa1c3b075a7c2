package com.cylelix.lom.events

/**
 * The home sections changed; the bottom navigation is rebuilt.
 */
class HomeUpdatedEvent
