package com.cylelix.lom.events.comments

/**
 * Loads the previous comments of the list.
 */
class SeePreviousCommentsEvent
