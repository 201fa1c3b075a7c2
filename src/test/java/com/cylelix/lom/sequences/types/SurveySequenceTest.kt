/*
 * Robolectric tests of the survey sequence type. The first builds a two-question sequence with
 * SequenceTypes, shows and starts its fragment, and answers by posting UserDidAnswerEvent on the
 * default EventBus. It then reads the recorded answers, the view model's verdict and progress, and
 * the end card. The second downloads a training from the PlatformTestRule's server and opens its
 * survey through TrainingPath. SequenceTypes.setUp() runs before each test.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndSurveyView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.catalog.all
import com.cylelix.lom.data.model.impl.CardSurvey
import com.cylelix.lom.sequences.survey.SequenceSurveyFragment
import com.cylelix.lom.sequences.types.SequenceTypes.block
import com.cylelix.lom.sequences.types.SequenceTypes.card
import com.cylelix.lom.sequences.viewmodels.SequenceSurveyViewModel
import com.cylelix.lom.trainingDetail.TrainingPath
import com.cylelix.lom.wsTom.PlatformTestRule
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
class SurveySequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun theAnswersOfEachQuestionAreKeptForTheSession() {
        val sequence = SequenceTypes.sequence("survey", "survey") { seq ->
            for (question in 0..1) {
                val card = card(seq, "survey-q$question", "survey") { this.question = "Question $question" }
                // Each question gets Yes at position 0 and No at position 1, so blocksAnswers[0]
                // is Yes and blocksAnswers[1] is No. The null fourth argument means these answers
                // carry no points.
                card.blocksAnswers.add(block(card, "survey-q$question-yes", "Yes", null, 0))
                card.blocksAnswers.add(block(card, "survey-q$question-no", "No", null, 1))
            }
        }
        val fragment = SequenceTypes.show<SequenceSurveyFragment>(sequence)
        SequenceTypes.start(fragment)

        val cards = sequence.cards.list().map { it as CardSurvey }
        // Question 0 is answered No (index 1) and question 1 Yes (index 0), which is why the
        // expected ids are survey-q0-no, then survey-q1-yes.
        EventBus.getDefault().post(CardQuestionView.UserDidAnswerEvent(cards[0], cards[0].blocksAnswers[1]))
        EventBus.getDefault().post(CardQuestionView.UserDidAnswerEvent(cards[1], cards[1].blocksAnswers[0]))
        // The answers arrive as events, so idle() is called before any state is read.
        SequenceTypes.idle()

        val model = fragment.viewModel as SequenceSurveyViewModel
        assertEquals(2, model.surveyAnswers.size())
        // surveyAnswers holds one entry per answered question, read in order through valueAt. Its
        // "answer" value is the uid of the chosen block.
        assertEquals(listOf("survey-q0-no", "survey-q1-yes"), (0..1).map { model.surveyAnswers.valueAt(it)["answer"] })
        // A survey is neither right nor wrong: completion points only.
        assertFalse(model.isActivitySucceeded())
        assertEquals(100.0, model.processProgress(), 0.0)
        assertTrue(fragment.conclusionIsDisplayed)
        // The two question pages take indexes 0 and 1, so index 2 is the end card. Its userScore
        // of 2 matches the two answered questions.
        assertEquals(2, fragment.viewPager.currentItem)
        assertEquals(2, (fragment.endCardView as CardEndSurveyView).userScore)
    }

    @Test
    fun thePlatformsSurveyShowsItsQuestion() {
        val path = TrainingPath(platform).download("training-safety")
        val fragment = path.open<SequenceSurveyFragment>("Your workplace")
        path.closeIntroduction()
        SequenceTypes.start(fragment)

        // single() fails unless exactly one CardQuestionView is in the fragment's view tree once
        // the introduction is closed.
        val question = fragment.requireView().all<CardQuestionView>().single()
        assertEquals("Do you know where the nearest extinguisher is?", question.questionTextView.text.toString())
        assertTrue(question.questionTextView.isShown)
    }
}
