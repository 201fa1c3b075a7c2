package com.cylelix.lom.events

/**
 * The end card asks to leave the sequence and go back to the training path.
 */
class SequenceBackToTrainingPathEvent
