/*
 * Two tests of memo cards. The first stores three memo cards, each with a recto and a verso text
 * block, then swipes the memo screen page by page to its end card and checks the seen count there.
 * The second downloads the onboarding training from the platform rule and flips one of its memo
 * cards inside a standard sequence screen.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndMemoCardsView
import com.cylelix.lom.cards.flash.CardFlipView
import com.cylelix.lom.catalog.all
import com.cylelix.lom.catalog.texts
import com.cylelix.lom.sequences.memo.SequenceMemoFragment
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment
import com.cylelix.lom.trainingDetail.TrainingPath
import com.cylelix.lom.sequences.types.SequenceTypes.block
import com.cylelix.lom.sequences.types.SequenceTypes.card
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun theMemoCardsSeenAreCountedOnItsEndCard() {
        val sequence = SequenceTypes.sequence("memo", "memo") { seq ->
            // No completion text: the end card shows none.
            for (index in 0..2) {
                val card = card(seq, "memo-card$index", "memo")
                card.blocksRecto.add(block(card, "memo-recto$index", "Question $index"))
                card.blocksVerso.add(block(card, "memo-verso$index", "Answer $index"))
            }
        }
        val fragment = SequenceTypes.show<SequenceMemoFragment>(sequence)

        // Pages 1 and 2 are the second and third cards and page 3 is the end card; idle after each
        // lets every page change be handled.
        for (page in 1..3) {
            fragment.viewPager.setCurrentItem(page, false)
            SequenceTypes.idle()
        }

        assertTrue(fragment.conclusionIsDisplayed)
        assertTrue(sequence.isCompleted)
        val endCard = fragment.endCardView as CardEndMemoCardsView
        // All three cards were seen, out of three.
        assertEquals(3, endCard.userScore)
        assertEquals(3, endCard.questionsCount)
        assertEquals(100.0, fragment.viewModel.processProgress(), 0.0)
    }

    @Test
    fun thePlatformsMemoCardShowsItsFrontThenItsBack() {
        val path = TrainingPath(platform).download("training-onboarding")
        val fragment = path.open<SequenceDefaultFragment>("Our values")
        path.closeIntroduction()

        val memo = fragment.requireView().all<CardFlipView>().first { it.card.uid == "card-onboarding-values-1" }
        // Empty texts are dropped before comparing, leaving the front's one text.
        assertEquals(listOf("Customer first"), memo.rectoBlockList.texts().filter { it.isNotEmpty() })
        memo.flipLayout.performClick()
        // containsAll ignores order and any other texts on the back.
        assertTrue(memo.versoBlockList.texts().containsAll(listOf("Start with the customer and work backwards.", "Our founder")))
    }
}
