/*
 * Runs a multiple-choice quiz sequence and scores it for tracking. initChallenge resets the score
 * and answer lists before a run. Each validate event goes through processUserAnswer, which appends
 * its answers and recounts the correct ones. stopTracking hands ActivitiesTracker a session block
 * that derives perfect, success, points and a percentage score from that count and the total
 * answers across questions. The other tracking calls forward to ActivitiesTracker under
 * trackingID.
 */
package com.cylelix.lom.sequences.viewmodels

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardMultipleChoiceQuestion
import com.cylelix.lom.data.model.impl.SequenceMultipleChoice
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.events.SequenceMultipleChoiceQuestionValidateEvent
import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData
import com.cylelix.lom.utils.configuration.ConfigurationManager
import kotlin.math.roundToInt

class SequenceMultipleChoiceQuizViewModel(sequenceID: String, trainingID: String) : BaseSequenceViewModel(sequenceID, trainingID) {
    /**
     * Raw count of correct answers, not a percentage.
     */
    var userScore: Int = 0
    var userAnswers: MutableList<MultipleChoiceAnswerData> = mutableListOf()

    private val sequenceMultipleChoice: SequenceMultipleChoice
        get() = this.sequence as SequenceMultipleChoice

    var questions: MutableList<Card> = mutableListOf()

    fun initChallenge() {
        this.userScore = 0
        // userAnswersTrackingData is inherited and must be reset together with userAnswers so both
        // lists stay aligned.
        this.userAnswersTrackingData = mutableListOf()
        this.userAnswers = mutableListOf()
    }

    fun processUserAnswer(event: SequenceMultipleChoiceQuestionValidateEvent) {
        this.userAnswers.addAll(event.answers)
        this.userAnswersTrackingData.addAll(event.answers.map { it.toSessionMap() }.toMutableList())

        // Recounted over the whole list rather than incremented, so the score always matches
        // userAnswers; an answer sent twice counts twice.
        this.userScore = this.userAnswers.count { it.answerIsCorrect }
    }

    override fun createSession(): ActivitiesTracker.SessionBlock {
        return object : ActivitiesTracker.SessionBlock() {
            override fun configureSession(session: Session) {

                // Both flags are read before markActivityAsSucceeded, which may set
                // sequence.isSucceeded.
                val isPerfect = this@SequenceMultipleChoiceQuizViewModel.isActivityPerfect()
                val isSucceeded = this@SequenceMultipleChoiceQuizViewModel.isActivitySucceeded()

                // Building the session also marks every card as displayed.
                this@SequenceMultipleChoiceQuizViewModel.markActivityAsSucceeded(isSucceeded)

                session.progress = this@SequenceMultipleChoiceQuizViewModel.processProgress()
                session.points = this@SequenceMultipleChoiceQuizViewModel.processPoints()
                session.data = ArchivableMap<Any>().apply {
                    put("perfect", isPerfect)
                    put("answers", this@SequenceMultipleChoiceQuizViewModel.userAnswersTrackingData)
                    put("success", isSucceeded)
                    put("score", this@SequenceMultipleChoiceQuizViewModel.processScore())
                }
            }
        }
    }

    /**
     * Sums answers, not questions; a card that is not a CardMultipleChoiceQuestion makes the cast
     * throw.
     */
    fun totalAnswersNumber(): Int {
        return this.questions.sumBy {
            (it as CardMultipleChoiceQuestion).answers.size
        }
    }

    override fun isActivityPerfect(): Boolean {
        // For questions holding 2, 2 and 1 answers, the quiz is perfect only at 5 correct.
        return this.userScore == this.totalAnswersNumber()
    }

    override fun isActivitySucceeded(): Boolean {
        // The threshold is compared with the raw correct count, not with the percentage.
        return this.userScore >= sequenceMultipleChoice.successThreshold
    }

    override fun processProgress(): Double {
        return 100.0
    }

    override fun processScore(): Int {
        // With 4 of 5 correct, 0.8 * 100 gives 80; with zero total answers the division gives NaN
        // and roundToInt throws.
        return (userScore.toDouble() / this.totalAnswersNumber() * 100).roundToInt()
    }

    override fun processPoints(): Int {
        // Scales the configured range by the fraction correct, e.g. range 100 with 3 of 4 gives
        // 75; any null config field throws.
        var points = ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.range) * (this.userScore.toDouble() / totalAnswersNumber())

        if (this.isActivityPerfect()) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.perfectMultiple)
        }

        if (this.sequence.isFirstSession) {
            points *= ValuesUtils.doubleFromObject(ConfigurationManager.get().score!!.challenge!!.firstTimeMultiple)
        }

        // Negatives clamp to 0 and fractions drop, e.g. 112.5 becomes 112.
        return Math.floor(Math.max(points, 0.0)).toInt()
    }

    override fun startTracking() {
        ActivitiesTracker.startTracking(this.trackingID, TrackingData.Type.SEQUENCE, this.sequence)
    }

    override fun pauseTracking() {
        ActivitiesTracker.pauseTracking(this.trackingID)
    }

    override fun resumeTracking() {
        ActivitiesTracker.resumeTracking(this.trackingID)
    }

    override fun stopTracking(uploadInBackground: Boolean) {
        ActivitiesTracker.stopTracking(this.trackingID, uploadInBackground, this.createSession())
    }

    override fun cancelTracking() {
        ActivitiesTracker.cancelTracking(this.trackingID)
    }

    /**
     * Only ever sets isSucceeded to true and never clears an earlier success.
     */
    private fun markActivityAsSucceeded(succeeded: Boolean) {
        // display all cards of the sequence
        this.sequence.cards.forEach { it.markAsDisplayed() }

        // success sequence
        if (succeeded) {
            this.sequence.isSucceeded = true
        }
    }
}
