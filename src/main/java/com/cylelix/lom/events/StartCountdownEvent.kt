package com.cylelix.lom.events

/**
 * The sequence introduction was dismissed; a timed sequence starts its countdown.
 */
class StartCountdownEvent
