package com.cylelix.lom.events

/**
 * A push message arrived while the application runs; the main activity hands it to PushManager.
 */
class PushReceivedEvent
