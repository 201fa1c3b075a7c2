package com.cylelix.lom.events

/**
 * The application theme changed; the toolbar logo is reloaded.
 */
class ThemeUpdatedEvent
