package com.cylelix.lom.sequences.types

import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndQuizGameView
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion
import com.cylelix.lom.sequences.quiz.QuizGame
import com.cylelix.lom.sequences.quiz.SequenceQuizFragment
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun aSoloQuizIsScoredByItsRightAnswers() {
        val sequence = SequenceTypes.sequence("quiz", "quizGame") { seq ->
            seq.successThreshold = 2
            seq.quizMode = "solo"
            seq.drawMethod = "sorted"
            seq.isCorrectionEnabled = true
            for (index in 0..2) {
                val question = createObject(RealmSequenceQuizQuestion::class.java).apply {
                    uid = "question$index"; this.question = "Question $index"; position = index; this.sequence = seq
                }
                for (answer in 0..2) {
                    question.answers.add(createObject(RealmSequenceQuizAnswer::class.java).apply {
                        uid = "question$index-answer$answer"; caption = "Answer $answer"; position = answer.toShort(); this.question = question
                    })
                }
                question.rightAnswer = question.answers[0]
                seq.questions.add(question)
            }
        }
        val fragment = SequenceTypes.show<SequenceQuizFragment>(sequence)
        assertEquals(SequenceQuizFragment.Mode.SOLO, fragment.mode)
        SequenceTypes.start(fragment)

        // Right, wrong, right.
        val game = fragment.board as QuizGame
        assertEquals("Question 0", game.headerText)
        assertTrue(game.answerCurrentQuestion("question0-answer0"))
        assertFalse(game.answerCurrentQuestion("question1-answer2"))
        assertTrue(game.answerCurrentQuestion("question2-answer0"))
        SequenceTypes.idle()

        val manager = fragment.quizManager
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
        fragment.parentFragmentManager.beginTransaction().add(android.R.id.content, correction).commitNow()
        val rows = correction.requireView().findViewById<RecyclerView>(R.id.correctionRecyclerView)
        assertEquals(3, rows.adapter!!.itemCount)
        assertEquals("Answer 2", correction.correctionRows()[1].userAnswer)
        assertEquals("Answer 0", correction.correctionRows()[1].rightAnswer)
    }
}
