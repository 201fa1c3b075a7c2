/*
 * Three Robolectric tests of the challenge screen. The first builds its questions locally: two
 * standard sequences, set-a and set-b, of two quiz cards each, plus a challenge sequence with no
 * cards of its own. It answers every question by posting the card view's answer event on the
 * EventBus, then checks the score, the failure and the weakest set. The other two download the
 * training-safety content from the platform rule through TrainingPath and open its live drill.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndChallengeView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.catalog.all
import com.cylelix.lom.data.model.impl.CardQuiz
import com.cylelix.lom.data.model.realm.RealmCoaching
import com.cylelix.lom.data.model.realm.RealmUnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.sequences.challenge.SequenceChallengeFragment
import com.cylelix.lom.sequences.types.SequenceTypes.block
import com.cylelix.lom.sequences.types.SequenceTypes.card
import com.cylelix.lom.sequences.viewmodels.SequenceChallengeViewModel
import com.cylelix.lom.trainingDetail.TrainingPath
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.platformserver.array
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChallengeSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun aLostChallengeNamesTheTrainingSetWhoseQuestionsFailed() {
        // Two training sets of two quiz questions each, then the challenge drawing from them.
        for (set in listOf("set-a", "set-b")) {
            SequenceTypes.sequence(set, "standard") { seq ->
                for (question in 0..1) {
                    val card = card(seq, "$set-q$question", "quiz") { this.question = "$set question $question" }
                    // The right answer is block 0, valued {"correct": true}; the wrong one is
                    // block 1.
                    card.blocksAnswers.add(block(card, "$set-q$question-right", "Right", """{"correct": true}""", 0))
                    card.blocksAnswers.add(block(card, "$set-q$question-wrong", "Wrong", """{"correct": false}""", 1))
                }
            }
        }
        val sequence = SequenceTypes.sequence("challenge", "challenge") { seq ->
            seq.successThreshold = 3
            // With questionsCount 4 the challenge draws all four questions of the two sets, as the
            // size check below expects. successThreshold 3 needs three right answers.
            seq.questionsCount = 4
        }
        val fragment = SequenceTypes.show<SequenceChallengeFragment>(sequence)
        SequenceTypes.start(fragment)

        // The questions of set-a are answered right, those of set-b wrong.
        val model = fragment.viewModel as SequenceChallengeViewModel
        assertEquals(4, model.questions.size)
        // Each posted answer is followed by idle, so the model has moved on before
        // hasMoreQuestions is asked again.
        while (model.hasMoreQuestions()) {
            val question = model.currentQuestion() as CardQuiz
            // Whether a question is answered right depends on the sequence it came from, not on
            // its order in the challenge.
            val answer = question.blocksAnswers[if (question.sequence.uid == "set-a") 0 else 1]
            EventBus.getDefault().post(CardQuestionView.UserDidAnswerEvent(question, answer))
            SequenceTypes.idle()
        }

        assertTrue(fragment.conclusionIsDisplayed)
        // Two right of four gives userScore 2 and processScore 50. Since 2 is below the threshold
        // of 3, the challenge is lost, and set-b, whose answers were all wrong, is the least
        // succeeded.
        assertEquals(2, model.userScore)
        assertEquals(50, model.processScore())
        assertFalse(model.isActivitySucceeded())
        assertEquals("set-b", model.leastSucceededSequence?.uid)
        val endCard = fragment.endCardView as CardEndChallengeView
        assertFalse(endCard.challengeSucceeded())
        // Four question pages put the end card at index 4.
        assertEquals(4, fragment.viewPager.currentItem)
    }

    @Test
    fun thePlatformsLiveChallengeAsksItsQuestion() {
        val path = TrainingPath(platform).download("training-safety")
        val fragment = path.open<SequenceChallengeFragment>("Live evacuation drill")
        path.closeIntroduction()
        SequenceTypes.start(fragment)

        // single fails unless the drill renders exactly one question card.
        val question = fragment.requireView().all<CardQuestionView>().single()
        assertEquals("The alarm rings while you are on the phone with a customer. What do you do?", question.questionTextView.text.toString())
        question.answersLayout.all<MaterialButton>().first { it.text.toString() == "I hang up and leave by the stairs" }.performClick()
        SequenceTypes.idle()

        assertTrue(fragment.conclusionIsDisplayed)
        assertEquals(1, (fragment.viewModel as SequenceChallengeViewModel).userScore)
        val endCard = fragment.endCardView as CardEndChallengeView
        assertTrue(endCard.challengeSucceeded())
        // One question answered right gives a score of 1 and a won challenge.
        assertEquals(1, endCard.questionsCount)
    }

    @Test
    fun aLiveSessionOnACoachingOpensItsActivityOnceThePlatformSaysTheCoachingIsOpen() {
        val path = TrainingPath(platform).download("training-safety")
        // The training's live session condition locks the drill's coaching, which the session opened.
        RealmManager.getDefaultRealm().executeTransaction { r ->
            val condition = r.where(RealmUnlockCondition::class.java).equalTo("uid", "unlock-safety-live").findFirst()!!
            // Clearing unlockedSequence and setting unlockedCoaching makes the condition apply to
            // coaching-safety-2.
            condition.unlockedSequence = null
            condition.unlockedCoaching = r.where(RealmCoaching::class.java).equalTo("uid", "coaching-safety-2").findFirst()
        }
        // single fails unless the server holds exactly one live session; that session now lists
        // the coaching as opened.
        platform.server.data.liveSessions.single().array("openedActivities").add("coaching-safety-2")

        // No assertion follows: the test passes when open returns without throwing.
        path.open<SequenceChallengeFragment>("Live evacuation drill")
    }
}
