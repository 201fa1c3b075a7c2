package com.cylelix.lom.sequences.quiz

import com.badlogic.gdx.backends.android.SequenceGameBoard

/**
 * The board of a quiz game: the questions drawn for the game, one after the other, each with its
 * answers as targets. Touching an answer answers the question; when [questionTime] is set and runs
 * out, the question counts as not answered (wrong). The game is over after the last question. The
 * scoring itself is the QuizManager's: the answers go to the listener with the question and answer
 * uids ("answer" empty when the time ran out).
 */
class QuizGame(
        val questions: List<Question>,
        /**
         * Seconds to answer a question, 0 or less for no limit.
         */
        private val questionTime: Float
) : SequenceGameBoard() {

    class Answer(val uid: String, val caption: String)

    class Question(val uid: String, val text: String, val image: String?, val answers: List<Answer>, val rightAnswerUid: String?)

    var questionIndex = 0
        private set

    private var questionElapsedTime = 0f

    val currentQuestion: Question?
        get() = questions.getOrNull(questionIndex)

    /**
     * Seconds left to answer the current question, null without a limit.
     */
    val questionRemainingTime: Float?
        get() = if (questionTime > 0f) maxOf(questionTime - questionElapsedTime, 0f) else null

    override val headerText: String
        get() = currentQuestion?.text ?: ""

    override fun items(): List<Item> = currentQuestion?.image?.takeIf { it.isNotEmpty() }?.let { listOf(Item(IMAGE_ITEM_ID, "", it, 0.5f, 0.5f)) } ?: emptyList()

    override fun targets(): List<Target> = currentQuestion?.answers?.map { Target(it.uid, it.caption, null) } ?: emptyList()

    override fun onStart() {
        questionIndex = 0
        questionElapsedTime = 0f
    }

    override fun hasNothingToPlay(): Boolean = questions.isEmpty()

    override fun onUpdate(delta: Float) {
        if (questionTime <= 0f) {
            return
        }
        questionElapsedTime += delta
        // Reaching the limit exactly counts as a time-out. With 10 s and 0.016 s frames, that is
        // about 625 frames; the count restarts at 0 for the next question.
        if (questionElapsedTime >= questionTime) {
            answerCurrentQuestion(null)
        }
    }

    override fun onTargetTouched(targetId: String) {
        answerCurrentQuestion(targetId)
    }

    /**
     * Answers the current question with the answer [answerUid] (null: the time ran out); returns
     * whether it is the right answer.
     */
    fun answerCurrentQuestion(answerUid: String?): Boolean {
        // Touches and time-outs before the start or after the end are ignored and score nothing.
        if (!isStarted || isOver) {
            return false
        }
        val question = currentQuestion ?: return false
        // A time-out never counts as right, even for a question with no right answer, where a null
        // uid would otherwise equal a null rightAnswerUid.
        val correct = answerUid != null && answerUid == question.rightAnswerUid
        answer(hashMapOf("question" to question.uid, "answer" to (answerUid ?: ""), "correct" to correct), correct)
        // When sending the answer has already ended the game, the index and the timer are left on
        // the question just answered.
        if (isOver) {
            return correct
        }
        questionIndex++
        questionElapsedTime = 0f
        // Past the last question, currentQuestion is null, so the header is empty and there are no
        // targets.
        if (questionIndex >= questions.size) {
            finish()
        }
        return correct
    }

    companion object {
        private const val IMAGE_ITEM_ID = "questionImage"
    }
}
