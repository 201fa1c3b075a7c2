/*
 * Reports the outcome of a training game whose answers and scores live in a TrainingGameManager.
 * The manager is built from the sequence at construction and rebuilt by initialize, which also
 * clears the answer log, so each new game starts from a fresh manager. On stop, the session block
 * captures perfect and success, marks the cards as displayed and records success, then stores
 * points, progress, the manager's answers, its server score and whether the game stopped early.
 */
package com.cylelix.lom.sequences.viewmodels

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.archive.ArchivableObject
import com.cylelix.lom.data.model.impl.SequenceTrainingGame
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.sequences.trainingGame.TrainingGameManager
import com.cylelix.lom.utils.configuration.ConfigurationManager

class SequenceTrainingGameViewModel(sequenceID: String, trainingID: String) : BaseSequenceViewModel(sequenceID, trainingID) {

    /**
     * The cast runs at construction and throws ClassCastException if the sequence is not a
     * SequenceTrainingGame.
     */
    var trainingGameManager = TrainingGameManager.managerForSequence(sequence as SequenceTrainingGame)

    fun initialize() {
        userAnswersTrackingData = ArrayList()
        trainingGameManager = TrainingGameManager.managerForSequence(sequence as SequenceTrainingGame)
    }

    override fun createSession(): ActivitiesTracker.SessionBlock =
            object : ActivitiesTracker.SessionBlock() {
                override fun configureSession(session: Session) {
                    val perfect = isActivityPerfect()
                    val success = isActivitySucceeded()
                    markActivityAsSucceeded(success)
                    session.progress = processProgress()
                    session.points = processPoints()
                    session.data = ArchivableMap<Any>().apply {
                        put("perfect", perfect)
                        put("answers", trainingGameManager.userAnswers)
                        put("success", success)
                        put("score", processScore())
                        put("trainingGameStoppedBeforeEnd", trainingGameManager.hasGameStoppedBeforeEnd())
                    } as ArchivableObject
                }
            }

    /**
     * Perfect compares the manager's userScore with maxPoints, while the score and points use
     * serverUserScore instead.
     */
    override fun isActivityPerfect() = trainingGameManager.userScore == sequenceTrainingGame().maxPoints

    override fun isActivitySucceeded() = trainingGameManager.hasSucceeded()

    /**
     * toInt drops any fractional part of serverUserScore.
     */
    override fun processScore() = trainingGameManager.serverUserScore.toInt()

    override fun processPoints(): Int {
        // A game stopped before its end earns no points, even if it was perfect or successful.
        if (trainingGameManager.hasGameStoppedBeforeEnd()) {
            return 0
        } else {
            // serverUserScore is read as a percentage, so range 200 and score 60 give 120 before
            // any multiplier.
            var points = ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.range) *
                    (trainingGameManager.serverUserScore / 100.0)

            if (isActivityPerfect()) {
                points *= ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.perfectMultiple)
            }

            if (sequence.isFirstSession) {
                points *= ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.firstTimeMultiple)
            }

            return maxOf(points, 0.0).toInt()
        }
    }

    override fun processProgress() = 100.0

    override fun startTracking() {
        ActivitiesTracker.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence)
    }

    override fun pauseTracking() {
        ActivitiesTracker.pauseTracking(trackingID)
    }

    override fun resumeTracking() {
        ActivitiesTracker.resumeTracking(trackingID)
    }

    override fun stopTracking(uploadInBackground: Boolean) {
        ActivitiesTracker.stopTracking(trackingID, uploadInBackground, createSession())
    }

    override fun cancelTracking() {
        ActivitiesTracker.cancelTracking(trackingID)
    }

    private fun markActivityAsSucceeded(success: Boolean) {
        // The cards come from the manager's sequence, which is the one it was last created from.
        trainingGameManager.sequence.cards.forEach {
            it.markAsDisplayed()
        }
        // Only a success sets the flag; a failure never clears an earlier one.
        if (success) {
            sequence.succeeded = true
        }
    }

    private fun sequenceTrainingGame() = (sequence as SequenceTrainingGame)
}
