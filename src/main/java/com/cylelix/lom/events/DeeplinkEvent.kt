package com.cylelix.lom.events

/**
 * A deeplink url to open (for example one read from a QR code, placeholders already resolved).
 */
class DeeplinkEvent(val url: String)
