package com.cylelix.lom.events

/**
 * The end card asks to play the sequence again.
 */
class SequenceRetryEvent
