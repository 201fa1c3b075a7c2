/*
 * Builds sequence view models by reflection, passing the sequence and training IDs to a public
 * constructor that takes two Strings. Any failure, such as a missing constructor or one that
 * throws, is rethrown as a RuntimeException that keeps the cause.
 */
package com.cylelix.lom.sequences.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SequenceViewModelFactory(
        private val sequenceID: String,
        private val trainingID: String

) : ViewModelProvider.Factory {

    @Suppress("TooGenericExceptionCaught")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return try {
            val constructor = modelClass.getConstructor(String::class.java, String::class.java)
            constructor.newInstance(sequenceID, trainingID)
        } catch (e: Exception) {
            throw RuntimeException("Cannot create instance of$modelClass: it should have a (val sequenceID: Int, val trainingID: Int) constructor", e)
        }
    }
}
