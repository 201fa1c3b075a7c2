/*
 * Plays a gap-fill game of two sentences whose bracketed parts are the words to place. The game
 * object is the fragment's board. pickWord returns whether a word fills the current gap, and
 * headerText shows the current sentence with GapFillGame.BLANK in place of its gap.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndGameView
import com.cylelix.lom.data.model.realm.RealmSequenceGapFillSentence
import com.cylelix.lom.sequences.gapFill.GapFillGame
import com.cylelix.lom.sequences.gapFill.SequenceGapFillFragment
import com.cylelix.lom.sequences.viewmodels.SequenceGapFillViewModel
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
class GapFillSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun filledGapsScoreTheGameUntilTheThreshold() {
        // successThreshold 2: the score of 2 reached below is enough to succeed.
        val sequence = SequenceTypes.sequence("gaps", "gapFill") { seq ->
            seq.successThreshold = 2
            seq.duration = 60
            listOf("Start the meeting with [good news].", "End it with [a plan].").forEachIndexed { index, text ->
                seq.gapFillSentences.add(createObject(RealmSequenceGapFillSentence::class.java).apply {
                    uid = "sentence$index"; sentence = text; position = index; this.sequence = seq
                })
            }
        }
        val fragment = SequenceTypes.show<SequenceGapFillFragment>(sequence)
        // The game runs only after start presses the introduction's start button and lets its
        // countdown pass.
        SequenceTypes.start(fragment)

        val game = fragment.board as GapFillGame
        assertEquals("Start the meeting with ${GapFillGame.BLANK}.", game.headerText)
        // A wrong word, then the two right ones.
        assertFalse(game.pickWord("a plan"))
        assertTrue(game.pickWord("good news"))
        assertEquals("End it with ${GapFillGame.BLANK}.", game.headerText)
        assertTrue(game.pickWord("a plan"))
        SequenceTypes.idle()

        val model = fragment.viewModel as SequenceGapFillViewModel
        assertTrue(game.isOver)
        assertEquals(2, model.userScore)
        assertTrue(model.isActivitySucceeded())
        // Score 2 meets the threshold, yet the game is not perfect, with one wrong pick among
        // three.
        assertFalse(model.isActivityPerfect())
        // The wrong pick is tracked as well as the two right ones.
        assertEquals(3, model.userAnswersTrackingData.size)
        assertTrue(fragment.conclusionIsDisplayed)
        val endCard = fragment.endCardView as CardEndGameView
        assertEquals(2, endCard.userScore)
        assertTrue(endCard.challengeSucceeded())
        assertFalse(endCard.challengePerfect())
    }
}
