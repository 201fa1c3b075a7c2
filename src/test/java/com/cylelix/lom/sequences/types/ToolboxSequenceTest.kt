/*
 * Robolectric tests of the toolbox sequence type. Each test builds a two-card sequence with
 * SequenceTypes.card and block, shows it in SequenceToolboxFragment and pages with its ViewPager.
 * The first checks that reaching the last card concludes the tool. The second logs a learner in,
 * leaves an exercise card and waits for the PlatformTestRule's server to receive an exercise
 * session for that learner.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.sequences.toolbox.SequenceToolboxFragment
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.sequences.types.SequenceTypes.block
import com.cylelix.lom.sequences.types.SequenceTypes.card
import com.cylelix.lom.wsTom.PlatformTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolboxSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun aToolIsDoneOnceItsLastCardIsSeen() {
        val sequence = SequenceTypes.sequence("tool", "toolbox") { seq ->
            for (index in 0..1) {
                val card = card(seq, "tool-card$index", "info")
                // Info cards hold their text in cardBlocks. In the second test, exercise cards put
                // it in blocks instead.
                card.cardBlocks.add(block(card, "tool-block$index", "Extension 424$index"))
            }
        }
        val fragment = SequenceTypes.show<SequenceToolboxFragment>(sequence)

        // No end card: the last page is the last card.
        assertNull(fragment.endCardView)
        // Two pages, one per card, with no end page after them.
        assertEquals(2, fragment.viewPager.adapter!!.count)
        assertFalse(fragment.conclusionIsDisplayed)
        // Smooth scrolling is off, and idle() lets the page change be handled before the checks.
        fragment.viewPager.setCurrentItem(1, false)
        SequenceTypes.idle()

        assertTrue(fragment.conclusionIsDisplayed)
        // Both cards count as viewed: the page shown first and the one reached here.
        assertEquals(2, sequence.viewedCardsCount)
        assertEquals(100.0, fragment.viewModel.processProgress(), 0.0)
    }

    @Test
    fun anExerciseLeftSendsItsSession() {
        // Sessions are filed under the learner ("learner-alice" below), so the login has to
        // complete before the sequence is shown.
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        platform.await { LoginManager.sharedInstance().userLogged() }
        val sequence = SequenceTypes.sequence("tool-with-exercise", "toolbox") { seq ->
            for ((index, type) in listOf("exercise", "info").withIndex()) {
                val card = card(seq, "tool-$type", type)
                (if (type == "exercise") card.blocks else card.cardBlocks).add(block(card, "tool-$type-block", "Step $index"))
            }
        }
        val fragment = SequenceTypes.show<SequenceToolboxFragment>(sequence)
        // Moving from the exercise card at index 0 to the info card at index 1 is the step that
        // leaves the exercise.
        fragment.viewPager.setCurrentItem(1, false)
        SequenceTypes.idle()

        // Picks the learner's first session whose data.type is exercise. A missing session list
        // becomes empty, and a missing type never matches.
        val sent = { platform.server.data.sessions["learner-alice"].orEmpty().firstOrNull { it.getAsJsonObject("data").get("type")?.asString == "exercise" } }
        // The session reaches the server asynchronously, so the test waits for it before reading
        // the exercise id.
        platform.await { sent() != null }
        assertEquals("tool-exercise", sent()!!.getAsJsonObject("data").getAsJsonObject("exercise").get("id").asString)
    }
}
