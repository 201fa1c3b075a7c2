package com.cylelix.lom.sequences.viewmodels

import androidx.lifecycle.ViewModel
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.model.impl.Sequence
import java.util.Date

/**
 * The state of one played sequence: the sequence, the ID its session is tracked under and the
 * answers sent with the session. Subclasses score the sequence their own way and say how its
 * session is filled. Built by SequenceViewModelFactory, which calls the public (sequence ID,
 * training ID) constructor.
 */
abstract class BaseSequenceViewModel(val sequenceID: String, val trainingID: String) : ViewModel() {

    val sequence: Sequence = Sequence.sequenceForTraining(sequenceID, trainingID)

    /**
     * A timestamp suffix keeps the ID of each play distinct, even for the same sequence.
     */
    val trackingID: String = "${sequence.trackingID}#${Date().time}"

    /**
     * The answers given so far, one map per answer, as they are sent in the session data.
     */
    var userAnswersTrackingData: MutableList<Map<String, Any>> = mutableListOf()

    abstract fun createSession(): ActivitiesTracker.SessionBlock

    abstract fun isActivityPerfect(): Boolean

    abstract fun isActivitySucceeded(): Boolean

    abstract fun processScore(): Int

    abstract fun processPoints(): Int

    abstract fun processProgress(): Double

    abstract fun startTracking()

    abstract fun pauseTracking()

    abstract fun resumeTracking()

    /**
     * Ends the play: the session built by createSession is stored and sent.
     */
    abstract fun stopTracking(uploadInBackground: Boolean)

    /**
     * Ends the play without any session.
     */
    abstract fun cancelTracking()
}
