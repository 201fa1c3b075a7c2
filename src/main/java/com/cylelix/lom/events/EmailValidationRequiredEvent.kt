package com.cylelix.lom.events

/**
 * The login succeeded but the learner still has to validate their email address.
 */
class EmailValidationRequiredEvent
