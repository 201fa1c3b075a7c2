/*
 * Scores a sushi game sequence. Each answer goes through processUserAnswer, which logs it and
 * raises userScore on a hit or lowers it on a miss, floored at zero. When tracking stops, the
 * session block stores points, progress, the answer log, a percentage score and the perfect and
 * success flags. Points scale a configured range by userScore over successThreshold, then apply
 * the perfect and first-session multipliers. initialize clears the score, the miss flag and the
 * log, so it must run before each new game.
 */
package com.cylelix.lom.sequences.viewmodels

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.archive.ArchivableObject
import com.cylelix.lom.data.model.impl.SequenceSushiGame
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.utils.configuration.ConfigurationManager
import kotlin.math.roundToInt

class SequenceSushiGameViewModel(sequenceID: String, trainingID: String) : BaseSequenceViewModel(sequenceID, trainingID) {

    var userScore = 0
    var userDidMiss = false

    fun initialize() {
        userScore = 0
        userAnswersTrackingData = ArrayList()
        userDidMiss = false
    }

    fun processUserAnswer(userAnswerMap: Map<String, Any>, isCorrect: Boolean) {
        userAnswersTrackingData.add(userAnswerMap)
        if (isCorrect) {
            userScore++
        } else {
            // A miss costs one point, the score never goes below zero
            userDidMiss = true
            if (userScore > 0) {
                userScore--
            }
        }
    }

    override fun createSession(): ActivitiesTracker.SessionBlock =
            object : ActivitiesTracker.SessionBlock() {
                override fun configureSession(session: Session) {
                    // Perfect and success are captured before markActivityAsSucceeded changes the
                    // sequence, so the stored flags reflect the run itself.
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
                    } as ArchivableObject
                }
            }

    /**
     * Perfect needs no miss and a score exactly equal to the threshold. For example, with
     * threshold 5, five hits and no misses give true, but six hits against threshold 5 do not.
     */
    override fun isActivityPerfect() = !userDidMiss && userScore == sequenceSushiGame().successThreshold && userAnswersTrackingData.size == userScore

    override fun isActivitySucceeded() = userScore >= sequenceSushiGame().successThreshold

    /**
     * Rounded percentage of the threshold: 3 hits against threshold 4 give 75, and a score above
     * the threshold gives more than 100. A threshold of 0 returns 0 instead of dividing by zero.
     */
    override fun processScore(): Int = if (sequenceSushiGame().successThreshold == 0) 0 else ((userScore / sequenceSushiGame().successThreshold.toDouble()) * 100).roundToInt()

    override fun processPoints(): Int {
        // With range 100, score 3 and threshold 4, the base is 75 points before any multiplier.
        var points = ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.range) *
              (if (sequenceSushiGame().successThreshold == 0) 0.0 else (userScore / sequenceSushiGame().successThreshold.toDouble()))

        if (isActivityPerfect()) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.perfectMultiple)
        }

        if (sequence.isFirstSession) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.firstTimeMultiple)
        }

        // Negative results clamp to 0, and the rest truncate toward zero, so 74.9 becomes 74.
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
        // The viewed count rises only while the sequence is not yet completed.
        if (!sequenceSushiGame().isCompleted) {
            sequenceSushiGame().incrementViewedCardsCount()
        }

        // succeeded is only ever set, never cleared, so a failed replay keeps an earlier success.
        if (success) {
            sequence.succeeded = true
        }
    }

    /**
     * Throws ClassCastException for any other sequence type.
     */
    private fun sequenceSushiGame() = (sequence as SequenceSushiGame)
}
