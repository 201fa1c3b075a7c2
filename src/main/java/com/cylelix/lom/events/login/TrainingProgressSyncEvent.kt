package com.cylelix.lom.events.login

/**
 * The progress of a training was synchronized after a download or an update; changelog is the
 * update's changelog, if any.
 */
class TrainingProgressSyncEvent(val changelog: String? = null)
