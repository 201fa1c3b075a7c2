package com.cylelix.lom.events.comments

/**
 * Leaves the comment edition mode of the input view.
 */
class CloseEditModeEvent
