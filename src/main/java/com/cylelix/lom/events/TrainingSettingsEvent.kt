package com.cylelix.lom.events

/**
 * Opens or closes the settings panel of the training detail screen.
 */
class TrainingSettingsEvent
