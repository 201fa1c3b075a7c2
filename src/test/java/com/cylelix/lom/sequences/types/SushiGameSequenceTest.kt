/*
 * Robolectric test of the sushi game sequence type. It builds two categories holding four plates,
 * with successThreshold 3, then shows and starts the fragment. It plays the SushiGame board
 * directly with sortPlate, then checks the view model's score and verdict and the end card.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndGameView
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategoryItem
import com.cylelix.lom.sequences.sushi.SequenceSushiGameFragment
import com.cylelix.lom.sequences.sushi.SushiGame
import com.cylelix.lom.sequences.viewmodels.SequenceSushiGameViewModel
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
class SushiGameSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun platesGivenToTheirCategoryWinTheGame() {
        val sequence = SequenceTypes.sequence("sushi", "sushiGame") { seq ->
            seq.successThreshold = 3
            // fruits gets three items and vegetables one, four plates in all. Each uid equals its
            // name, so a plate's categoryUid can be compared with "fruits" below.
            listOf("fruits" to listOf("apple", "pear", "plum"), "vegetables" to listOf("carrot")).forEachIndexed { index, (name, values) ->
                val category = createObject(RealmSequenceSushiGameCategory::class.java).apply { uid = name; this.name = name; position = index; sequence = seq }
                values.forEach { value ->
                    category.items.add(createObject(RealmSequenceSushiGameCategoryItem::class.java).apply { uid = value; type = "text"; this.value = value; this.category = category })
                }
                seq.sushiGameCategories.add(category)
            }
        }
        val fragment = SequenceTypes.show<SequenceSushiGameFragment>(sequence)
        SequenceTypes.start(fragment)
        val game = fragment.board as SushiGame

        // The first plate goes to the wrong category, the next ones to theirs.
        val first = game.plates.first()
        // sortPlate returns false for a wrong category. This single miss is what later makes
        // userDidMiss true and isActivityPerfect false.
        assertFalse(game.sortPlate(first.uid, if (first.categoryUid == "fruits") "vegetables" else "fruits"))
        // Each turn takes the first remaining plate and sorts it into its own category. The loop
        // stops only once isOver turns true.
        while (!game.isOver) {
            val plate = game.plates.first()
            game.sortPlate(plate.uid, plate.categoryUid)
        }
        SequenceTypes.idle()

        val model = fragment.viewModel as SequenceSushiGameViewModel
        // Four plates with one miss give 3, equal to successThreshold 3, so the game counts as
        // succeeded but not perfect. processScore is still expected to be 100.
        assertEquals(3, model.userScore)
        assertTrue(model.userDidMiss)
        assertTrue(model.isActivitySucceeded())
        assertFalse(model.isActivityPerfect())
        assertEquals(100, model.processScore())
        assertTrue(fragment.conclusionIsDisplayed)
        assertEquals(3, (fragment.endCardView as CardEndGameView).userScore)
    }
}
