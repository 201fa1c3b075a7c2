package com.cylelix.lom.sequences.viewmodels

import androidx.lifecycle.ViewModel
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.utils.configuration.ConfigurationManager
import java.util.Date

/**
 * The state of one played sequence: the sequence, the ID its session is tracked under and the
 * answers sent with the session. Subclasses score the sequence their own way and say how its
 * session is filled. Built by SequenceViewModelFactory, which calls the public (sequence ID,
 * training ID) constructor.
 */
abstract class BaseSequenceViewModel(val sequenceID: String, val trainingID: String) : ViewModel() {

    /**
     * Looked up once at construction; the session changes and reads this same object.
     */
    val sequence: Sequence = Sequence.sequenceForTraining(sequenceID, trainingID)

    /**
     * A timestamp suffix keeps the ID of each play distinct, even for the same sequence.
     */
    val trackingID: String = "${sequence.trackingID}#${Date().time}"

    /**
     * The answers given so far, one map per answer, as they are sent in the session data.
     */
    var userAnswersTrackingData: MutableList<Map<String, Any>> = mutableListOf()

    /**
     * The session of a scored play: its progress and points, with its score, success, perfection
     * and answers as data. A success marks the sequence succeeded.
     */
    open fun createSession(): ActivitiesTracker.SessionBlock =
            object : ActivitiesTracker.SessionBlock() {
                override fun configureSession(session: Session) {
                    val perfect = isActivityPerfect()
                    val success = isActivitySucceeded()
                    // Each scored play ends with one more card counted as seen, unless the
                    // sequence is already completed.
                    if (!sequence.isCompleted) {
                        sequence.incrementViewedCardsCount()
                    }
                    // Success only ever sets the flag; a failed play never clears an earlier
                    // success.
                    if (success) {
                        sequence.succeeded = true
                    }
                    // Runs after the count above has changed, so a progress computed from
                    // viewedCardsCount includes it.
                    session.progress = processProgress()
                    session.points = processPoints()
                    session.data = ArchivableMap<Any>().apply {
                        put("perfect", perfect)
                        put("answers", userAnswersTrackingData)
                        put("success", success)
                        put("score", processScore())
                    }
                }
            }

    abstract fun isActivityPerfect(): Boolean

    abstract fun isActivitySucceeded(): Boolean

    abstract fun processScore(): Int

    abstract fun processPoints(): Int

    abstract fun processProgress(): Double

    /**
     * Points on the challenge scale of the configuration: [share] of its range, times its perfect
     * and first-session multiples.
     */
    protected fun challengePoints(share: Double): Int {
        val challenge = ConfigurationManager.get().score?.challenge
        // Example: a range of 100 with a share of 1.0, a perfect multiple of 2 and a first-time
        // multiple of 1.5 gives 300.
        var points = ValuesUtils.doubleFromObject(challenge?.range) * share
        if (isActivityPerfect()) {
            points *= ValuesUtils.doubleFromObject(challenge?.perfectMultiple ?: 1.0)
        }
        if (sequence.isFirstSession) {
            points *= ValuesUtils.doubleFromObject(challenge?.firstTimeMultiple ?: 1.0)
        }
        // Negative results become 0, and the fraction is dropped: 112.5 gives 112.
        return maxOf(points, 0.0).toInt()
    }

    open fun startTracking() {
        // Each play has its own trackingID, so pause, resume, stop and cancel act on this play
        // only.
        ActivitiesTracker.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence)
    }

    open fun pauseTracking() {
        ActivitiesTracker.pauseTracking(trackingID)
    }

    open fun resumeTracking() {
        ActivitiesTracker.resumeTracking(trackingID)
    }

    /**
     * Ends the play: the session built by createSession is stored and sent.
     */
    open fun stopTracking(uploadInBackground: Boolean) {
        // createSession is called here, at the end of the play. Its block fills the session from
        // the state this view model holds.
        ActivitiesTracker.stopTracking(trackingID, uploadInBackground, createSession())
    }

    /**
     * Ends the play without any session.
     */
    open fun cancelTracking() {
        ActivitiesTracker.cancelTracking(trackingID)
    }
}
