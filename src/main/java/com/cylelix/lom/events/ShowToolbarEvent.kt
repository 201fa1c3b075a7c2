package com.cylelix.lom.events

/**
 * Shows (true) or hides (false) the main activity's toolbar.
 */
class ShowToolbarEvent(val show: Boolean)
