package com.cylelix.lom.data.model

import com.cylelix.framework.utils.DateUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion
import com.cylelix.lom.data.model.realm.RealmLearner
import com.cylelix.lom.data.model.realm.RealmLearnerActivity
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion
import com.cylelix.lom.data.quizManager.QuizManagerDuel
import com.cylelix.lom.data.quizManager.types.QuizDuelResult
import io.realm.Realm
import io.realm.RealmConfiguration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LearnerAndQuizTest {

    private fun daysAgo(days: Int): Date = Calendar.getInstance().apply {
        time = DateUtils.getOnlyDate(DateUtils.now())
        add(Calendar.DAY_OF_YEAR, -days)
    }.time

    @Test
    fun theStoredLearnerGetsItsStudiousnessInitialsAndMetadata() {
        Realm.init(RuntimeEnvironment.getApplication())
        val realm = Realm.getInstance(RealmConfiguration.Builder().name("learner-test.realm").build())
        realm.executeTransaction {
            val row = it.createObject(RealmLearner::class.java, "learner-1")
            row.firstname = "jean"
            row.lastname = "Dupont"
            row.metadata = """{"level": 3, "team": {"name": "Blue"}}"""
            for (days in listOf(1, 3, 10)) {
                row.activities.add(it.createObject(RealmLearnerActivity::class.java).apply { date = daysAgo(days); learner = row })
            }
        }

        val learner = Learner.currentLearner(realm)!!
        realm.executeTransaction {
            // Being active twice today counts one day: today, 1 and 3 days ago are in the week, 10 days ago is not.
            learner.addLearnerActivityForToday(it)
            learner.addLearnerActivityForToday(it)
            learner.refreshLearnerStudiousness(it)
        }
        assertEquals(4, learner.realmObject.activities.size)
        assertEquals(3.0 / 7.0, learner.studiousness, 1e-9)
        assertEquals("JD", Learner.getInitials(learner))
        assertEquals("jean Dupont", learner.fullName)
        assertEquals(3, learner.getMetadataValue("level"))
        assertEquals("Blue", (learner.getMetadataValue("team") as Map<*, *>)["name"])
        realm.close()
    }

    @Test
    fun aDuelIsScoredFromTheRightAnswers() {
        val quiz = RealmSequence().apply { successThreshold = 2 }
        val questions = (1..3).map { index ->
            RealmSequenceQuizQuestion().apply {
                uid = "q$index"
                rightAnswer = RealmSequenceQuizAnswer().apply { uid = "q$index-right" }
                answers.add(rightAnswer)
                answers.add(RealmSequenceQuizAnswer().apply { uid = "q$index-wrong" })
                quiz.questions.add(this)
            }
        }
        val manager = QuizManagerDuel(SequenceQuiz(quiz), JSONObject("""{"firstname": "Paul", "lastname": "Martin"}"""), 1)

        manager.answerQuestion(SequenceQuizQuestion(questions[0]), SequenceQuizAnswer(questions[0].answers[0]))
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
        assertEquals("PM", Learner.getInitials(manager.opponentData))
    }
}
