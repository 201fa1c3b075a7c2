package com.cylelix.lom.events

import com.cylelix.lom.data.model.impl.Training

/**
 * An update of the training shown became available; the main activity reopens it.
 */
class TrainingUpdatedEvent(val training: Training)
