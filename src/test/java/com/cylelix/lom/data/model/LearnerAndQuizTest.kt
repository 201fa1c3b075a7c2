/*
 * Scores a three-question duel built from unmanaged Realm objects, without a database. Each
 * question gets a right answer and a wrong one, and the opponent is described by a JSON object.
 * Answering right, wrong, right through QuizManagerDuel must give a score of 2 against a success
 * threshold of 2, a win that is not perfect, and per-question presented and right-answered flags.
 */
package com.cylelix.lom.data.model

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion
import com.cylelix.lom.data.quizManager.QuizManagerDuel
import com.cylelix.lom.data.quizManager.types.QuizDuelResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LearnerAndQuizTest {

    @Test
    fun aDuelIsScoredFromTheRightAnswers() {
        // The sequence is never stored in Realm, so its fields and lists can be set outside a
        // transaction.
        val quiz = RealmSequence().apply { successThreshold = 2 }
        val questions = (1..3).map { index ->
            RealmSequenceQuizQuestion().apply {
                uid = "q$index"
                rightAnswer = RealmSequenceQuizAnswer().apply { uid = "q$index-right" }
                // The right answer is added first, so answers[0] is always right and answers[1]
                // always wrong.
                answers.add(rightAnswer)
                answers.add(RealmSequenceQuizAnswer().apply { uid = "q$index-wrong" })
                quiz.questions.add(this)
            }
        }
        val manager = QuizManagerDuel(SequenceQuiz(quiz), JSONObject("""{"firstname": "Paul", "lastname": "Martin"}"""), 1)

        manager.answerQuestion(SequenceQuizQuestion(questions[0]), SequenceQuizAnswer(questions[0].answers[0]))
        // answers[1] is the wrong answer, so the second question is missed.
        manager.answerQuestion(SequenceQuizQuestion(questions[1]), SequenceQuizAnswer(questions[1].answers[1]))
        manager.answerQuestion(SequenceQuizQuestion(questions[2]), SequenceQuizAnswer(questions[2].answers[0]))

        // Two right answers out of three: the threshold of 2 is reached but the game is not perfect.
        assertEquals(2, manager.rightAnswersCount)
        assertEquals(2, manager.computedUserScore)
        assertTrue(manager.userDidSucceed())
        assertFalse(manager.isPerfect)
        assertEquals(QuizDuelResult.Win, manager.duelResult)
        assertEquals(listOf(true, false, true), manager.answeredQuestions.map { it.isCorrect })
        // Each question records that it was presented, and the right ones that they were answered right.
        assertEquals(listOf(1, 1, 1), questions.map { it.presentedCount })
        assertEquals(listOf(true, false, true), questions.map { it.isRightAnswered })
        // The initials are taken from the first letters of the opponent JSON's firstname and
        // lastname.
        assertEquals("PM", Learner.getInitials(manager.opponentData))
    }
}
