/*
 * Robolectric tests of quiz sequences. quiz() builds a quiz through SequenceTypes.sequence,
 * creating questions and answers inside its builder. The tests then show and start it through
 * SequenceTypes, or reach it from a duel dialog, and drive QuizGame directly. The solo test checks
 * scoring, the success rule, the end card and the correction rows. The duel test checks which
 * question a response starts on, and the poke test checks the notification recorded by the server.
 */
package com.cylelix.lom.sequences.types

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.catalog.awaitUi
import com.cylelix.lom.cards.end.CardEndQuizGameView
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion
import com.cylelix.lom.dialogs.quiz.duel.QuizDuelDialogFragment
import com.cylelix.lom.dialogs.quiz.poke.QuizPokeDialogFragment
import com.cylelix.lom.links.openMainScreen
import com.cylelix.lom.sequences.quiz.QuizGame
import com.cylelix.lom.sequences.quiz.SequenceQuizFragment
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    /** A quiz of these questions ("Question 0", ...), of three answers each, the first right. */
    private fun quiz(uid: String, questionUids: List<String> = listOf("question0", "question1", "question2")) = SequenceTypes.sequence(uid, "quizGame") { seq ->
        seq.successThreshold = 2
        // The solo test expects questions in position order, beginning with "Question 0". Together
        // with the success threshold of 2 set just above, two right answers out of three must
        // pass.
        seq.quizMode = "solo"
        seq.drawMethod = "sorted"
        seq.isCorrectionEnabled = true
        for ((index, questionUid) in questionUids.withIndex()) {
            // createObject is called on the builder lambda's receiver. Each question points back
            // to the sequence, and each answer to its question.
            val question = createObject(RealmSequenceQuizQuestion::class.java).apply {
                this.uid = questionUid; this.question = "Question $index"; position = index; this.sequence = seq
            }
            for (answer in 0..2) {
                question.answers.add(createObject(RealmSequenceQuizAnswer::class.java).apply {
                    // Answer uids follow "<questionUid>-answer<n>"; for example,
                    // "question1-answer2" is the third answer of the second question, which is the
                    // form tests pass to answerCurrentQuestion.
                    this.uid = "$questionUid-answer$answer"; caption = "Answer $answer"; position = answer.toShort(); this.question = question
                })
            }
            // The first answer is always the right one, so any "-answer0" is correct and the
            // others are wrong.
            question.rightAnswer = question.answers[0]
            seq.questions.add(question)
        }
    }

    @Test
    fun aSoloQuizIsScoredByItsRightAnswers() {
        val sequence = quiz("quiz")
        val fragment = SequenceTypes.show<SequenceQuizFragment>(sequence)
        assertEquals(SequenceQuizFragment.Mode.SOLO, fragment.mode)
        SequenceTypes.start(fragment)

        // Right, wrong, right.
        val game = fragment.board as QuizGame
        assertEquals("Question 0", game.headerText)
        assertTrue(game.answerCurrentQuestion("question0-answer0"))
        assertFalse(game.answerCurrentQuestion("question1-answer2"))
        assertTrue(game.answerCurrentQuestion("question2-answer0"))
        // Lets the end-of-quiz work run on the looper before the manager and the conclusion are
        // read.
        SequenceTypes.idle()

        val manager = fragment.quizManager
        // Two right answers out of three meet the threshold of 2, so the quiz succeeds without
        // being perfect.
        assertEquals(2, manager.rightAnswersCount)
        assertTrue(manager.userDidSucceed())
        assertFalse(manager.isPerfect)
        assertEquals(listOf(true, false, true), manager.answeredQuestions.map { it.isCorrect })
        assertTrue(fragment.conclusionIsDisplayed)
        val endCard = fragment.endCardView as CardEndQuizGameView
        assertTrue(endCard.challengeSucceeded())

        // The correction lists the three questions, the second with its right answer.
        val correction = QuizCorrectionFragment.newInstance(sequence as SequenceQuiz)
        correction.configureWithQuizManager(manager)
        // commitNow attaches the correction synchronously, so its view exists for the reads below.
        fragment.parentFragmentManager.beginTransaction().add(android.R.id.content, correction).commitNow()
        val rows = correction.requireView().findViewById<RecyclerView>(R.id.correctionRecyclerView)
        assertEquals(3, rows.adapter!!.itemCount)
        // Row 1 is the second question: the user picked "Answer 2", while "Answer 0" was right.
        assertEquals("Answer 2", correction.correctionRows()[1].userAnswer)
        assertEquals("Answer 0", correction.correctionRows()[1].rightAnswer)
    }

    @Test
    fun aDuelIsAnsweredOnTheQuestionsItsCreatorPlayed() {
        val main = platform.openMainScreen().get()
        // The onboarding quiz, on which Bob challenged Alice with its second question first.
        quiz("seq-onboarding-quiz", listOf("q-ob-1", "q-ob-2"))
        // The dialog gets the opponent's names as JSON, the duel uid, the quiz uid and the
        // training uid; the other arguments are null or false.
        NavigationUtils.showDialogFragment(QuizDuelDialogFragment.newInstance(null, JSONObject("""{"firstname": "Bob", "lastname": "Durand"}"""),
                null, null, "duel-bob-alice", "seq-onboarding-quiz", SequenceTypes.TRAINING_UID, null, false))
        // Another dialog of the main screen (tagged "dialog" too) may come up over it meanwhile.
        val dialog = { main.supportFragmentManager.fragments.filterIsInstance<QuizDuelDialogFragment>().singleOrNull() }
        // singleOrNull yields null while no duel dialog, or more than one, is attached, so the
        // wait keeps polling.
        awaitUi { dialog()?.view?.findViewById<View>(R.id.yes_button)?.isShown == true }
        dialog()!!.requireView().findViewById<View>(R.id.yes_button).performClick()

        awaitUi { main.currentFragment is SequenceQuizFragment }
        val fragment = main.currentFragment as SequenceQuizFragment
        // Accepting the duel opens the quiz in response mode rather than solo.
        assertEquals(SequenceQuizFragment.Mode.DUEL_RESPONSE, fragment.mode)
        SequenceTypes.start(fragment)
        // The header shows the second question, so the response follows the order the creator
        // played rather than position order.
        assertEquals("Question 1", (fragment.board as QuizGame).headerText)
    }

    @Test
    fun aPokeReachesThePlatformForTheOpponent() {
        val main = platform.openMainScreen().get()
        NavigationUtils.showDialogFragment(QuizPokeDialogFragment.newInstance(
                JSONObject("""{"opponent": {"guid": "learner-bob", "firstname": "Bob", "lastname": "Durand"}}"""), null))
        awaitUi { main.supportFragmentManager.findFragmentByTag("dialog")?.view?.findViewById<View>(R.id.yes_button)?.isShown == true }
        main.supportFragmentManager.findFragmentByTag("dialog")!!.requireView().findViewById<View>(R.id.yes_button).performClick()

        // The poke is checked on the server's stored notifications: one to the opponent's guid, of
        // type Poke, from the logged-in learner.
        awaitUi { platform.server.data.notifications.any { it.learner == "learner-bob" && it.type == "Poke" && it.sender == "learner-alice" } }
    }
}
