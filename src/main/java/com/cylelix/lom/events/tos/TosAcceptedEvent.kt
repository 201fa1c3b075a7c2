package com.cylelix.lom.events.tos

/**
 * The terms of service were accepted.
 */
class TosAcceptedEvent
