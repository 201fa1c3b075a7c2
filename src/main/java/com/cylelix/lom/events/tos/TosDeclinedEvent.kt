package com.cylelix.lom.events.tos

/**
 * The terms of service were declined; the learner is logged out.
 */
class TosDeclinedEvent
