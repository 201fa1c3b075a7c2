package com.cylelix.lom.sequences.viewmodels

import com.cylelix.lom.data.TrackingData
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
        // A new list for each play.
        userAnswersTrackingData = ArrayList()
    }

    fun processUserAnswer(userAnswerMap: Map<String, Any>, isCorrect: Boolean) {
        // Every answer is recorded, right or wrong.
        userAnswersTrackingData.add(userAnswerMap)
        if (isCorrect) {
            userScore++
        } else {
            // One miss is enough to lose perfection for this play.
            userDidMiss = true
        }
    }

    /**
     * Perfection needs success too: no misses but too few right answers is not perfect.
     */
    override fun isActivityPerfect() = !userDidMiss && isActivitySucceeded()

    /**
     * A threshold of 0 or less is met at once.
     */
    override fun isActivitySucceeded() = userScore >= sequence.successThreshold

    /**
     * Percent of the threshold, rounded: 3 right answers of a threshold of 4 give 75. A zero
     * threshold gives 0.
     */
    override fun processScore(): Int = if (sequence.successThreshold <= 0) 0 else (userScore * 100.0 / sequence.successThreshold).roundToInt()

    /**
     * The share of the threshold reached, at most the whole range.
     */
    override fun processPoints(): Int {
        val threshold = sequence.successThreshold
        // The share is capped at 1. With 6 right answers and a threshold of 4, the play earns the
        // full range, while processScore gives 150.
        return challengePoints(if (threshold <= 0) 0.0 else minOf(userScore.toDouble() / threshold, 1.0))
    }

    override fun processProgress() = 100.0
}
