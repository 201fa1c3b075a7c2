package com.cylelix.lom.events

/**
 * The end card asks to open the next activity of the training path.
 */
class SequenceGoToNextActivityEvent
