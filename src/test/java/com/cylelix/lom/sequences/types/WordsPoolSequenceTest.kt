/*
 * Robolectric test of the words pool sequence type. It builds two categories with three words in
 * all, successThreshold 3 and duration 60. The game is played through
 * WordsPoolGame.sortCurrentWord until isOver. The view model's score, tracking data and verdict
 * and the end card are then checked.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndGameView
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPoolCategory
import com.cylelix.lom.sequences.viewmodels.SequenceWordsPoolViewModel
import com.cylelix.lom.sequences.wordspool.SequenceWordsPoolFragment
import com.cylelix.lom.sequences.wordspool.WordsPoolGame
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WordsPoolSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun everyWordIsSortedIntoItsCategory() {
        val sequence = SequenceTypes.sequence("pool", "wordsPool") { seq ->
            seq.successThreshold = 3
            seq.duration = 60
            // Each category's words are one comma-separated string: fruits gets apple and pear,
            // colours gets red.
            listOf("fruits" to "apple, pear", "colours" to "red").forEachIndexed { index, (name, words) ->
                seq.wordsPoolCategories.add(createObject(RealmSequenceWordsPoolCategory::class.java).apply {
                    uid = name; this.name = name; this.words = words; position = index; this.sequence = seq
                })
            }
        }
        val fragment = SequenceTypes.show<SequenceWordsPoolFragment>(sequence)
        SequenceTypes.start(fragment)
        val game = fragment.board as WordsPoolGame

        // The first word goes to the wrong category once (it comes back later), then every word
        // to its own.
        val first = game.currentWordCategory!!.uid
        // Sending the first word to the other category is the one miss.
        game.sortCurrentWord(if (first == "fruits") "colours" else "fruits")
        // Each turn sorts the current word into its own category. The loop ends only when isOver
        // turns true.
        while (!game.isOver) {
            game.sortCurrentWord(game.currentWordCategory!!.uid)
        }
        SequenceTypes.idle()

        val model = fragment.viewModel as SequenceWordsPoolViewModel
        assertEquals(3, model.userScore)
        // Four tracked answers, the miss plus three right sorts, while the score stays 3, one per
        // word.
        assertEquals(4, model.userAnswersTrackingData.size)
        assertTrue(model.isActivitySucceeded())
        assertTrue(fragment.conclusionIsDisplayed)
        assertEquals(3, (fragment.endCardView as CardEndGameView).userScore)
    }
}
