package com.cylelix.lom.sequences.quiz

import android.os.Bundle
import com.badlogic.gdx.backends.android.SequenceGameBoard
import com.badlogic.gdx.backends.android.SequenceGameFragment
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.cards.end.CardEndDuelCreationQuizGameView
import com.cylelix.lom.cards.end.CardEndDuelQuizGameView
import com.cylelix.lom.cards.end.CardEndQuizGameView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.archive.ArchivableList
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.quizManager.QuizManager
import com.cylelix.lom.data.quizManager.QuizManagerDuel
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.DrawMethodType
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.OptionsBundleKeys
import com.cylelix.lom.utils.duels.DuelManager
import org.json.JSONObject

/**
 * A quiz game, played alone or as a duel: the questions drawn for the game (questionsCount of them,
 * by the sequence's draw method), each to answer within the sequence's duration when it has one.
 * The QuizManager scores the answers. A duel is created (options TYPE_DUEL_START: the opponent has
 * not played, the outcome is unknown) or answered (TYPE_DUEL_RESPONSE: the duel's questions, against
 * the opponent's score); its end card shows both players.
 */
class SequenceQuizFragment : SequenceGameFragment() {

    /**
     * Read from the options each time it is asked. Any TYPE other than the two duel types plays
     * solo.
     */
    enum class Mode { SOLO, DUEL_CREATION, DUEL_RESPONSE }

    /**
     * The scoring of the game being played.
     */
    lateinit var quizManager: QuizManager
        private set

    private var questions: List<SequenceQuizQuestion> = emptyList()

    val mode: Mode
        get() = when (options?.getString(OptionsBundleKeys.TYPE)) {
            OptionsBundleKeys.TYPE_DUEL_START -> Mode.DUEL_CREATION
            OptionsBundleKeys.TYPE_DUEL_RESPONSE -> Mode.DUEL_RESPONSE
            else -> Mode.SOLO
        }

    override fun analyticsScreenViewName(): String = if (mode == Mode.SOLO) "SequenceQuiz" else "SequenceQuizDuel"

    /**
     * A duel goes back to where the duel was started from, under its own code.
     */
    override fun backStackCode(): String? = if (mode == Mode.SOLO) null else BackstackCode.SEQUENCE_QUIZ

    private fun sequenceQuiz(): SequenceQuiz = sequence as SequenceQuiz

    override fun configureIntroduction(introductionView: SequenceIntroductionView) {
        introductionView.configureWithQuiz(sequenceQuiz())
    }

    override fun initializeViewModel() {
        // Missing or unparsable opponent data gives null instead of throwing.
        val opponentData = options?.getString(OptionsBundleKeys.OPPONENT_DATA)?.let { runCatching { JSONObject(it) }.getOrNull() }
        quizManager = when (mode) {
            Mode.SOLO -> QuizManager(sequenceQuiz())
            Mode.DUEL_CREATION -> QuizManagerDuel(sequenceQuiz(), opponentData, null)
            // The score is passed only when the key is there, because Bundle.getInt gives 0 for a
            // missing key, and "no score" must stay apart from a score of 0.
            Mode.DUEL_RESPONSE -> QuizManagerDuel(sequenceQuiz(), opponentData,
                    options?.takeIf { it.containsKey(DuelManager.OPPONENT_SCORE) }?.getInt(DuelManager.OPPONENT_SCORE))
        }
    }

    override fun createBoard(): SequenceGameBoard {
        // Kept so that processAnswer can find the model question and answer from the uids the
        // board sends back.
        questions = drawQuestions()
        return QuizGame(questions.map { question ->
            QuizGame.Question(question.uid, question.question ?: "", question.image,
                    question.answers.map { QuizGame.Answer(it.uid, it.caption ?: "") },
                    question.rightAnswer?.uid)
        }, sequence.duration.toFloat())
    }

    /**
     * The questions of a duel response are the duel's. Otherwise questionsCount of them (all when
     * 0): at random, in their order, or the least asked ones first (firstSorted).
     */
    private fun drawQuestions(): List<SequenceQuizQuestion> {
        val all = sequenceQuiz().questions.list()
        if (mode == Mode.DUEL_RESPONSE) {
            val duelQuestions = options?.getStringArrayList(DuelManager.QUESTIONS).orEmpty()
            // A missing or empty duel list falls back to the sequence's draw method.
            if (duelQuestions.isNotEmpty()) {
                // The duel's order is kept and unknown uids are dropped. If no uid matches, the
                // game has nothing to play.
                return duelQuestions.mapNotNull { uid -> all.firstOrNull { it.uid == uid } }
            }
        }
        val ordered = when (sequenceQuiz().drawMethod) {
            DrawMethodType.SORTED -> all
            // sortedBy is stable, so questions asked equally often keep their sequence order.
            DrawMethodType.FIRST_SORTED -> all.sortedBy { it.presentedCount }
            DrawMethodType.RANDOMIZE -> all.shuffled()
        }
        val count = sequenceQuiz().questionsCount
        // For example, with 5 of 12 questions the first 5 are played. With 20 of 12, all 12 are
        // played, since take does not fail past the end.
        return if (count > 0) ordered.take(count) else ordered
    }

    /**
     * The answer is scored by the quiz manager, which records it on the question.
     */
    override fun processAnswer(answer: Map<String, Any>, correct: Boolean) {
        val questionUid = ValuesUtils.stringFromObject(answer["question"])
        val answerUid = ValuesUtils.stringFromObject(answer["answer"])
        // An answer to a question outside the drawn list is ignored.
        val question = questions.firstOrNull { it.uid == questionUid } ?: return
        // A time-out sends an empty answer uid, which normally matches no answer, so it reaches
        // the manager as null.
        val chosenAnswer = question.answers.firstOrNull { it.uid == answerUid }
        // The manager writes on Realm objects, so it must run inside a transaction.
        RealmManager.getDefaultRealm().executeTransaction {
            quizManager.answerQuestion(question, chosenAnswer)
        }
    }

    override fun createEndCard(board: SequenceGameBoard): CardEndView {
        val endCard = when (mode) {
            Mode.SOLO -> CardEndQuizGameView(requireContext())
            Mode.DUEL_CREATION -> CardEndDuelCreationQuizGameView(requireContext())
            Mode.DUEL_RESPONSE -> CardEndDuelQuizGameView(requireContext())
        }
        // The manager is read as soon as the card is bound.
        endCard.configureWithQuizManager(quizManager)
        endCard.bind(sequence)
        endCard.configureWithViewModel(viewModel)
        return endCard
    }

    /**
     * The quiz session: the manager's points and the answers; a duel also names its opponent (and
     * the duel answered).
     */
    override fun sendSessionBeforeExiting() {
        // A session is sent only once the end card was reached; leaving earlier cancels the
        // tracking.
        if (!conclusionIsDisplayed) {
            viewModel.cancelTracking()
            return
        }
        val manager = quizManager
        ActivitiesTracker.stopTracking(viewModel.trackingID, true, object : ActivitiesTracker.SessionBlock() {
            override fun configureSession(session: Session) {
                val success = manager.userDidSucceed()
                // The viewed-cards count grows only while the sequence is not completed.
                if (!sequence.isCompleted) {
                    sequence.incrementViewedCardsCount()
                }
                // Success is only ever set, so a later failed play never clears it.
                if (success) {
                    sequence.succeeded = true
                }
                session.progress = 100.0
                // A negative score is recorded as 0 points.
                session.points = maxOf(manager.computedUserScore, 0)
                session.data = ArchivableMap<Any>().apply {
                    put("mode", if (mode == Mode.SOLO) "solo" else "duel")
                    put("answers", ArchivableList(manager.answeredQuestions.map {
                        hashMapOf<String, Any>("question" to it.question.uid, "answer" to (it.answer?.uid ?: ""), "correct" to it.isCorrect)
                    }))
                    put("score", manager.rightAnswersCount)
                    put("success", success)
                    put("perfect", manager.isPerfect)
                    if (manager is QuizManagerDuel) {
                        // optString gives an empty string when the opponent data has no guid.
                        put("opponent", manager.opponentData.optString("guid"))
                        options?.getString(OptionsBundleKeys.DUEL_ID)?.let { put("duel", it) }
                    }
                }
            }
        })
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceQuizFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            // Read back as the fragment's options.
            options?.let { args.putBundle("arg_options", it) }
            return SequenceQuizFragment().apply { arguments = args }
        }
    }
}
