/*
 * Robolectric test of the words picker sequence type. It shows and starts a sequence of two levels
 * with successThreshold 4. Each level begins with a click on play_button through playLevel, and
 * its words are then picked on the WordsPickerGame board. The view model's score and verdict and
 * the end card are checked last.
 */
package com.cylelix.lom.sequences.types

import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndGameView
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPickerLevel
import com.cylelix.lom.sequences.viewmodels.SequenceWordsPickerViewModel
import com.cylelix.lom.sequences.wordspicker.SequenceWordsPickerFragment
import com.cylelix.lom.sequences.wordspicker.WordsPickerGame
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
class WordsPickerSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    /**
     * Clicks the button that starts the waiting level, then idles so the level is ready before
     * words are picked.
     */
    private fun playLevel(fragment: SequenceWordsPickerFragment) {
        fragment.requireView().findViewById<View>(R.id.play_button).performClick()
        SequenceTypes.idle()
    }

    @Test
    fun eachLevelIsIntroducedThenItsWordsArePicked() {
        val sequence = SequenceTypes.sequence("words", "wordsPicker") { seq ->
            seq.successThreshold = 4
            // The levels give their words in two forms, a JSON array and a comma-separated string,
            // and each must yield its two words.
            listOf("Pick the fruits" to """["apple", "pear"]""", "Pick the colours" to "red, blue").forEachIndexed { index, (title, words) ->
                seq.wordsPickerLevels.add(createObject(RealmSequenceWordsPickerLevel::class.java).apply {
                    uid = "level$index"; this.title = title; this.words = words; position = index; this.sequence = seq
                })
            }
        }
        val fragment = SequenceTypes.show<SequenceWordsPickerFragment>(sequence)
        SequenceTypes.start(fragment)
        val game = fragment.board as WordsPickerGame

        // The first level waits for its popup; a colour is a wrong word there.
        assertTrue(game.isAwaitingLevelStart)
        playLevel(fragment)
        assertEquals("Pick the fruits", game.headerText)
        assertTrue(game.pickWord("apple"))
        // pickWord returns false for a word outside the current level; red belongs only to level
        // 2.
        assertFalse(game.pickWord("red"))
        assertTrue(game.pickWord("pear"))
        SequenceTypes.idle()

        // Picking both fruits ends level 1, and the game waits for the next popup again.
        assertTrue(game.isAwaitingLevelStart)
        playLevel(fragment)
        assertTrue(game.pickWord("red"))
        assertTrue(game.pickWord("blue"))
        SequenceTypes.idle()

        val model = fragment.viewModel as SequenceWordsPickerViewModel
        assertTrue(game.isOver)
        // Four right picks give 4, equal to successThreshold 4, so the activity succeeds. The one
        // wrong pick keeps it from being perfect.
        assertEquals(4, model.userScore)
        assertTrue(model.isActivitySucceeded())
        assertFalse(model.isActivityPerfect())
        assertTrue(fragment.conclusionIsDisplayed)
        assertEquals(4, (fragment.endCardView as CardEndGameView).userScore)
    }
}
