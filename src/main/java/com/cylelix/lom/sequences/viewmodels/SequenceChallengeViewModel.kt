package com.cylelix.lom.sequences.viewmodels

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceChallenge
import com.cylelix.lom.data.types.CardType
import kotlin.math.roundToInt

/**
 * View model of a challenge: questionsCount quiz cards drawn at random, to answer before the time
 * (the sequence's duration) runs out. The quiz cards are the challenge's own, or else those of the
 * other activities of its coaching (its training sets). Each right answer scores one; the challenge
 * is won with successThreshold right answers and perfect when every question is answered right. When
 * it is lost, the activity whose questions failed most is the one to review.
 */
class SequenceChallengeViewModel(sequenceID: String, trainingID: String) : BaseSequenceViewModel(sequenceID, trainingID) {

    /**
     * The questions of this play, in the order they are asked.
     */
    var questions: MutableList<Card> = mutableListOf()

    /**
     * The answer given to each question answered so far, in the same order.
     */
    var userAnswers: MutableList<BlockInterface> = mutableListOf()

    /**
     * The right answers of this play; reset by initChallenge.
     */
    var userScore = 0

    /**
     * The activity whose questions were failed most in this play (null without a failure, or when
     * the failed questions are the challenge's own).
     */
    var leastSucceededSequence: Sequence? = null
        private set

    /**
     * One entry per answer, at the same index as in userAnswers and questions. challengeOver pairs
     * them by index.
     */
    private val answersCorrectness = mutableListOf<Boolean>()

    private val sequenceChallenge: SequenceChallenge
        get() = sequence as SequenceChallenge

    /**
     * Draws the questions of a new play and forgets the answers of the previous one.
     */
    fun initChallenge() {
        // Everything from the previous play is reset before new questions are drawn.
        userScore = 0
        userAnswers = mutableListOf()
        answersCorrectness.clear()
        leastSucceededSequence = null
        userAnswersTrackingData = mutableListOf()
        val pool = questionsPool().shuffled()
        val count = sequenceChallenge.questionsCount
        // A count of 0 or less asks the whole pool, and a pool smaller than the count asks all of
        // it. Example: 12 quiz cards and a count of 8 ask 8 of them, at random.
        questions = (if (count > 0) pool.take(count) else pool).toMutableList()
    }

    private fun questionsPool(): List<Card> {
        val ownQuestions = sequence.cards.filter { it.cardType() == CardType.QUIZ }
        // The challenge's own quiz cards come first; the coaching's are used only when it has
        // none.
        if (ownQuestions.isNotEmpty()) {
            return ownQuestions
        }
        // With no quiz cards of its own and no coaching, the pool is empty, and so is the play.
        val coaching = sequence.coaching ?: return emptyList()
        // The quiz cards of every other activity of the coaching, in the coaching's order before
        // shuffling.
        return coaching.orderedSequences
                .filter { it.uid != sequence.uid }
                .flatMap { trainingSet -> trainingSet.cards.filter { it.cardType() == CardType.QUIZ } }
    }

    fun hasMoreQuestions(): Boolean = userAnswers.size < questions.size

    /**
     * The next question is indexed by the number of answers; it is null once all are answered.
     */
    fun currentQuestion(): Card? = questions.getOrNull(userAnswers.size)

    /**
     * Records the answer to the current question; returns whether it is right. Answers to another
     * question than the current one are ignored (false).
     */
    fun processUserAnswer(card: Card, answer: BlockInterface): Boolean {
        // An answer to any card other than the current one changes nothing, so a repeated or late
        // answer cannot move the index.
        if (currentQuestion()?.uid != card.uid) {
            return false
        }
        val correct = isRightAnswer(answer)
        userAnswers.add(answer)
        answersCorrectness.add(correct)
        if (correct) {
            userScore++
        }
        userAnswersTrackingData.add(hashMapOf(
                "question" to card.uid,
                "answer" to ((answer as? Block)?.uid ?: ""),
                "correct" to correct))
        return correct
    }

    /**
     * Ends the play (all questions answered or the time is over) and finds the activity to review.
     */
    fun challengeOver() {
        // Insertion order is the order of first failures. On a tie, maxByOrNull keeps the earliest
        // entry, the activity failed first.
        val failuresBySequence = LinkedHashMap<String, Int>()
        val sequences = HashMap<String, Sequence>()
        answersCorrectness.forEachIndexed { index, correct ->
            if (!correct) {
                // Failures on questions without a sequence, or on the challenge's own questions,
                // point to no activity to review.
                val questionSequence = questions[index].sequence ?: return@forEachIndexed
                if (questionSequence.uid == sequence.uid) {
                    return@forEachIndexed
                }
                sequences[questionSequence.uid] = questionSequence
                failuresBySequence[questionSequence.uid] = (failuresBySequence[questionSequence.uid] ?: 0) + 1
            }
        }
        // The first of the most failed ones, in the order the questions were asked.
        leastSucceededSequence = failuresBySequence.maxByOrNull { it.value }?.let { sequences[it.key] }
    }

    /**
     * A play without questions is never perfect.
     */
    override fun isActivityPerfect() = questions.isNotEmpty() && userScore == questions.size

    /**
     * A threshold of 0 or less is met even without a right answer.
     */
    override fun isActivitySucceeded() = userScore >= sequenceChallenge.successThreshold

    /**
     * The right answers in percent of the questions asked: 6 of 8 give 75.
     */
    override fun processScore(): Int = if (questions.isEmpty()) 0 else (userScore * 100.0 / questions.size).roundToInt()

    /**
     * The share of right answers: 6 right out of 8 gives 0.75 of the challenge range.
     */
    override fun processPoints(): Int = if (questions.isEmpty()) 0 else challengePoints(userScore.toDouble() / questions.size)

    /**
     * Always 100: a challenge counts as done once it has been played.
     */
    override fun processProgress() = 100.0

    companion object {
        const val CORRECT_KEY = "correct"

        /**
         * An answer of a quiz card is right when its value says so: {"correct": true}, or such a
         * map in the list of maps the value holds.
         */
        @JvmStatic
        fun isRightAnswer(answer: BlockInterface): Boolean = when (val value = answer.value) {
            is Map<*, *> -> ValuesUtils.booleanFromObject(value[CORRECT_KEY])
            is List<*> -> value.any { it is Map<*, *> && ValuesUtils.booleanFromObject(it[CORRECT_KEY]) }
            else -> false
        }
    }
}
