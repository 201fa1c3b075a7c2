package com.cylelix.lom.sequences.viewmodels

/**
 * View model of a words pool game: a word sorted into its category scores one, into another one is a miss.
 */
class SequenceWordsPoolViewModel(sequenceID: String, trainingID: String) : SequenceGameViewModel(sequenceID, trainingID)
