package com.cylelix.lom.sequences.viewmodels

import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.utils.configuration.ConfigurationManager
import kotlin.math.floor

/**
 * View model of the sequences that are only completed, not scored (courses, memos, toolboxes...):
 * the session reports how many of the cards were seen and, once all were, the completion points.
 */
class SequenceMobileCourseViewModel(sequenceID: String, trainingID: String) : BaseSequenceViewModel(sequenceID, trainingID) {

    /**
     * Unlike the base session, this one has no data map, and it changes neither the viewed count
     * nor the succeeded flag.
     */
    override fun createSession(): ActivitiesTracker.SessionBlock =
            object : ActivitiesTracker.SessionBlock() {
                override fun configureSession(session: Session) {
                    session.progress = processProgress()
                    session.points = processPoints()
                }
            }

    override fun isActivityPerfect() = false

    override fun isActivitySucceeded() = false

    override fun processScore() = 0

    /**
     * The share of the cards seen, in percent; a sequence without cards counts as fully seen.
     */
    override fun processProgress(): Double {
        val cardsCount = sequence.cardsCount
        if (cardsCount <= 0) {
            return 100.0
        }
        // Capped at 100: 3 of 4 cards seen give 75.0.
        return minOf(100.0, sequence.viewedCardsCount * 100.0 / cardsCount)
    }

    /**
     * The completion points (first-time ones on the first session) once every card was seen, else
     * none. A missing score configuration gives none.
     */
    override fun processPoints(): Int {
        // All or nothing: a sequence 99% seen earns no points.
        if (processProgress() < 100.0) {
            return 0
        }
        val score = ConfigurationManager.get().score?.sequence
        val points = if (sequence.isFirstSession) score?.completedFirstTimePoints else score?.completedPoints
        // Rounded down, with negatives raised to 0: 12.7 gives 12.
        return maxOf(floor(points ?: 0.0), 0.0).toInt()
    }
}
