/*
 * Checks a standard sequence of two info cards, each with one text block, built with SequenceTypes
 * and shown through the fragment factory. Paging past both cards to the end card counts both as
 * viewed, completes the sequence and reports 100 % progress.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment
import com.cylelix.lom.sequences.types.SequenceTypes.block
import com.cylelix.lom.sequences.types.SequenceTypes.card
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
class DefaultSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun aCourseIsReadCardByCardUpToItsEndCard() {
        val sequence = SequenceTypes.sequence("course", "standard") { seq ->
            listOf("Welcome", "Our values").forEachIndexed { index, text ->
                val card = card(seq, "course-card$index", "info")
                // block does not link itself into the card; it is added to cardBlocks here.
                card.cardBlocks.add(block(card, "course-block$index", text))
            }
        }
        val fragment = SequenceTypes.show<SequenceDefaultFragment>(sequence)

        // The first card is seen as soon as it shows; the second when the learner swipes to it.
        assertEquals(1, sequence.viewedCardsCount)
        assertFalse(fragment.conclusionIsDisplayed)
        fragment.viewPager.setCurrentItem(1, false)
        // setCurrentItem with false jumps without smooth scrolling; page 2 is the end card after
        // the two info cards.
        fragment.viewPager.setCurrentItem(2, false)
        SequenceTypes.idle()

        assertEquals(2, sequence.viewedCardsCount)
        assertTrue(sequence.isCompleted)
        assertTrue(fragment.conclusionIsDisplayed)
        assertTrue(fragment.endCardView is CardEndView)
        assertEquals(100.0, fragment.viewModel.processProgress(), 0.0)
    }
}
