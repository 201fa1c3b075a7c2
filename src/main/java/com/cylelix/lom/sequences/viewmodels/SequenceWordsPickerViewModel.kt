package com.cylelix.lom.sequences.viewmodels

/**
 * View model of a words picker game: a right word picked scores one, a wrong one is a miss.
 */
class SequenceWordsPickerViewModel(sequenceID: String, trainingID: String) : SequenceGameViewModel(sequenceID, trainingID)
