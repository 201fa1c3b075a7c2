package com.cylelix.lom.sequences.viewmodels

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.utils.configuration.ConfigurationManager
import kotlin.math.roundToInt

/**
 * View model of the word games (gap fill, words picker, words pool): each right answer scores
 * one, a wrong one is a miss. The game is won with successThreshold right answers, and perfect when
 * it is won without a miss. Points follow the challenge scale of the configuration.
 */
abstract class SequenceGameViewModel(sequenceID: String, trainingID: String) : BaseSequenceViewModel(sequenceID, trainingID) {

    var userScore = 0
    var userDidMiss = false

    fun initialize() {
        userScore = 0
        userDidMiss = false
        userAnswersTrackingData = ArrayList()
    }

    fun processUserAnswer(userAnswerMap: Map<String, Any>, isCorrect: Boolean) {
        userAnswersTrackingData.add(userAnswerMap)
        if (isCorrect) {
            userScore++
        } else {
            userDidMiss = true
        }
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
                        put("answers", userAnswersTrackingData)
                        put("success", success)
                        put("score", processScore())
                    }
                }
            }

    override fun isActivityPerfect() = !userDidMiss && isActivitySucceeded()

    override fun isActivitySucceeded() = userScore >= sequence.successThreshold

    /**
     * Percent of the threshold, rounded: 3 right answers of a threshold of 4 give 75. A zero
     * threshold gives 0.
     */
    override fun processScore(): Int = if (sequence.successThreshold <= 0) 0 else (userScore * 100.0 / sequence.successThreshold).roundToInt()

    override fun processPoints(): Int {
        val challenge = ConfigurationManager.get().score?.challenge
        val threshold = sequence.successThreshold
        // The share of the threshold reached, at most the whole range.
        var points = ValuesUtils.doubleFromObject(challenge?.range) * (if (threshold <= 0) 0.0 else minOf(userScore.toDouble() / threshold, 1.0))
        if (isActivityPerfect()) {
            points *= ValuesUtils.doubleFromObject(challenge?.perfectMultiple ?: 1.0)
        }
        if (sequence.isFirstSession) {
            points *= ValuesUtils.doubleFromObject(challenge?.firstTimeMultiple ?: 1.0)
        }
        return maxOf(points, 0.0).toInt()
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
        if (!sequence.isCompleted) {
            sequence.incrementViewedCardsCount()
        }
        if (success) {
            sequence.succeeded = true
        }
    }
}
