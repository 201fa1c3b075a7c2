/*
 * Robolectric test of the tag cloud sequence type. It builds two notions, each linked to the
 * sequence through a RealmSequenceNotion row, and shows the fragment. It then clicks chips in the
 * ChipGroup and checks the notion panel, along with the sequence's viewed count, completion and
 * progress.
 */
package com.cylelix.lom.sequences.types

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.realm.RealmNotion
import com.cylelix.lom.data.model.realm.RealmSequenceNotion
import com.cylelix.lom.sequences.tagCloud.SequenceTagCloudFragment
import com.cylelix.lom.wsTom.PlatformTestRule
import com.google.android.material.chip.ChipGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagCloudSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun theActivityIsDoneOnceEveryNotionWasOpened() {
        val sequence = SequenceTypes.sequence("cloud", "tagCloud") { seq ->
            seq.cardsCount = 2
            // Notion 1 is Listening, whose description the panel must show after chip 1 is
            // clicked.
            listOf("Empathy" to "Understanding others.", "Listening" to "Hearing what is said.").forEachIndexed { index, (title, text) ->
                val notion = createObject(RealmNotion::class.java).apply { uid = "notion$index"; this.title = title; notionDescription = text }
                seq.notions.add(createObject(RealmSequenceNotion::class.java).apply { uid = "sn$index"; position = index; this.notion = notion; this.sequence = seq })
            }
        }
        val fragment = SequenceTypes.show<SequenceTagCloudFragment>(sequence)
        val tags = fragment.requireView().findViewById<ChipGroup>(R.id.tagCloudChipGroup)
        // One chip per notion, so child 1 is the Listening chip.
        assertEquals(2, tags.childCount)

        // Touching a tag shows its notion; opening one twice counts once.
        tags.getChildAt(1).performClick()
        // Clicking the same chip a second time must not add to viewedCardsCount, which stays at 1.
        tags.getChildAt(1).performClick()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.tagCloudNotionLayout).visibility)
        assertEquals("Hearing what is said.", fragment.requireView().findViewById<TextView>(R.id.tagCloudNotionDescriptionTextView).text.toString())
        assertEquals(1, sequence.viewedCardsCount)
        tags.getChildAt(0).performClick()

        // Clicking the other chip brings the count to 2 of cardsCount 2.
        assertEquals(2, sequence.viewedCardsCount)
        assertTrue(sequence.isCompleted)
        assertEquals(100.0, fragment.viewModel.processProgress(), 0.0)
    }
}
