/*
 * Robolectric test of the training game sequence type. It builds two situation cards, each with a
 * 5-point and a 1-point answer, plus maxPoints 10, successThreshold 6 and two result bands. It
 * answers through each CardSituationView and its continue button. It then reads
 * trainingGameManager, the view model's score and the end card's message.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndTrainingGameView
import com.cylelix.lom.cards.situation.CardSituationView
import com.cylelix.lom.data.model.impl.CardSituation
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult
import com.cylelix.lom.sequences.trainingGame.SequenceTrainingGameFragment
import com.cylelix.lom.sequences.types.SequenceTypes.block
import com.cylelix.lom.sequences.types.SequenceTypes.card
import com.cylelix.lom.sequences.viewmodels.SequenceTrainingGameViewModel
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
class TrainingGameSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun theSituationsAnswersScoreTheGameAndPickItsResult() {
        val sequence = SequenceTypes.sequence("game", "trainingGame") { seq ->
            seq.maxPoints = 10
            seq.successThreshold = 6
            for (situation in 0..1) {
                val card = card(seq, "game-s$situation", "situation") { this.situation = "Situation $situation" }
                // The fourth block argument carries the answer's points as JSON: Good gives 5 at
                // position 0 and Fair gives 1 at position 1.
                card.blocksAnswers.add(block(card, "s$situation-good", "Good", """{"points": 5}""", 0))
                card.blocksAnswers.add(block(card, "s$situation-fair", "Fair", """{"points": 1}""", 1))
                card.blocksComment.add(block(card, "s$situation-comment", "Comment"))
            }
            // Two result bands, 0 to 5 and 6 to 10. The end card shows the message of the band
            // holding the final score.
            listOf(Triple(0.0, 5.0, "Try again"), Triple(6.0, 10.0, "Well done")).forEachIndexed { index, (min, max, message) ->
                seq.results.add(createObject(RealmTrainingGameResult::class.java).apply {
                    uid = "result$index"; minScore = min; maxScore = max; this.message = message; position = index; this.sequence = seq
                })
            }
        }
        val fragment = SequenceTypes.show<SequenceTrainingGameFragment>(sequence)
        SequenceTypes.start(fragment)

        // A good answer, then a fair one: 6 points of 10.
        for ((position, answer) in listOf(0 to 0, 1 to 1)) {
            // The card view is fetched from the adapter by position. idle() after each continue
            // lets the pager move on before the next card is fetched.
            val view = fragment.adapter!!.getCardViewAtPosition(fragment.viewPager, position) as CardSituationView
            view.selectAnswer((view.card as CardSituation).blocksAnswers[answer])
            view.continueButton.performClick()
            SequenceTypes.idle()
        }

        val manager = (fragment.viewModel as SequenceTrainingGameViewModel).trainingGameManager
        // 6 reaches successThreshold 6. processScore 60 is 6 of maxPoints 10 as a percentage, and
        // 6 falls in the 6 to 10 band, hence Well done.
        assertEquals(6, manager.userScore)
        assertTrue(manager.hasSucceeded())
        assertFalse(manager.hasGameStoppedBeforeEnd())
        assertEquals(60, fragment.viewModel.processScore())
        assertTrue(fragment.conclusionIsDisplayed)
        // Index 2 is the end card after the two situations.
        assertEquals(2, fragment.viewPager.currentItem)
        assertEquals("Well done", (fragment.endCardView as CardEndTrainingGameView).getDescription())
    }
}
