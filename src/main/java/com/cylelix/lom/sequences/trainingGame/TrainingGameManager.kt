package com.cylelix.lom.sequences.trainingGame

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.archive.ArchivableList
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.SequenceTrainingGame

/**
 * The state of one play of a training game: a situation card after the other, the learner picks
 * one of the answers of each situation, and the answer's points (the "points" entry of the answer
 * block's value) add up to the score. The game is over once every situation was answered; a game
 * left before that is stopped before its end and earns nothing.
 */
class TrainingGameManager private constructor(val sequence: SequenceTrainingGame) {

    /**
     * The situations of the game, read when the manager is built.
     */
    private val cards: List<Card> = sequence.cards.list()
    /**
     * Keyed by card uid, in the order answered, so userAnswers lists the answers in that order.
     */
    private val answers = LinkedHashMap<String, AnsweredSituation>()

    /**
     * One situation as the learner answered it.
     */
    class AnsweredSituation(val card: Card, val answer: Block, val points: Int)

    /**
     * The answers given, one map per situation ("card", "answer", "points"), as sent in the
     * session data.
     */
    val userAnswers: ArchivableList<ArchivableMap<Any>>
        get() = ArchivableList(answers.values.map {
            ArchivableMap<Any>().apply {
                put(CARD_KEY, it.card.uid)
                // An answer without a uid is sent as "".
                put(ANSWER_KEY, it.answer.uid ?: "")
                put(POINTS_KEY, it.points)
            }
        })

    /**
     * The points earned so far.
     */
    val userScore: Int
        get() = answers.values.sumOf { it.points }

    /**
     * The score as a percentage of the most points the game gives (0 when it gives none).
     */
    val serverUserScore: Double
        get() = if (sequence.maxPoints <= 0) 0.0 else userScore * 100.0 / sequence.maxPoints

    val situationsCount: Int
        get() = cards.size

    val answeredSituationsCount: Int
        get() = answers.size

    /**
     * Records the learner's answer to a situation and returns its points. A situation is answered
     * only once: answering it again keeps the first answer.
     */
    fun answerSituation(card: Card, answer: Block): Int {
        // A repeated answer returns the first answer's points and changes nothing.
        answers[card.uid]?.let { return it.points }
        val points = pointsForAnswer(answer)
        answers[card.uid] = AnsweredSituation(card, answer, points)
        return points
    }

    fun isSituationAnswered(card: Card): Boolean = answers.containsKey(card.uid)

    fun answerForSituation(card: Card): AnsweredSituation? = answers[card.uid]

    /**
     * Every situation has been answered.
     */
    fun isGameOver(): Boolean = cards.isNotEmpty() && cards.all { answers.containsKey(it.uid) }

    /**
     * The learner leaves (or the session is sent) before answering every situation.
     */
    fun hasGameStoppedBeforeEnd(): Boolean = !isGameOver()

    /**
     * The game is over and the score reaches the sequence's success threshold.
     */
    fun hasSucceeded(): Boolean = isGameOver() && userScore >= sequence.successThreshold

    companion object {
        /**
         * POINTS_KEY is both the key in the session maps and the entry read from an answer block's
         * value.
         */
        const val CARD_KEY = "card"
        const val ANSWER_KEY = "answer"
        const val POINTS_KEY = "points"

        /**
         * Each call builds a new manager with no answers.
         */
        @JvmStatic
        fun managerForSequence(sequence: SequenceTrainingGame): TrainingGameManager = TrainingGameManager(sequence)

        /**
         * The points of an answer block: the "points" entry of its value map, 0 without one.
         */
        @JvmStatic
        fun pointsForAnswer(answer: BlockInterface): Int {
            // Any value that is not a map, a list included, gives 0 points.
            val value = answer.value as? Map<*, *> ?: return 0
            return ValuesUtils.integerFromObject(value[POINTS_KEY])
        }
    }
}
