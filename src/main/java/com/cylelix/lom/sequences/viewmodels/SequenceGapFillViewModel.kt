package com.cylelix.lom.sequences.viewmodels

/**
 * View model of a gap fill game: a gap filled with the right word scores one.
 */
class SequenceGapFillViewModel(sequenceID: String, trainingID: String) : SequenceGameViewModel(sequenceID, trainingID)
