/*
 * Two tests of profiling sequences. Each stores RealmProfile objects, linked to the sequence
 * through RealmSequenceProfile rows, and quiz cards whose answer values are JSON lists of points
 * for a profile uid. Answers are posted on the EventBus as a card view would, and the view model's
 * profilingResult map and the end card are checked. The second test's only answer is worth no
 * points, which gives the sequence's no-recommendation text.
 */
package com.cylelix.lom.sequences.types

import com.cylelix.lom.cards.end.CardEndProfilingView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.model.impl.CardQuiz
import com.cylelix.lom.data.model.realm.RealmProfile
import com.cylelix.lom.data.model.realm.RealmSequenceProfile
import com.cylelix.lom.sequences.profiling.SequenceProfilingFragment
import com.cylelix.lom.sequences.types.SequenceTypes.block
import com.cylelix.lom.sequences.types.SequenceTypes.card
import com.cylelix.lom.sequences.viewmodels.SequenceProfilingViewModel
import com.cylelix.lom.wsTom.PlatformTestRule
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfilingSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun theAnswersMakeTheProfileWithTheMostPointsTheResult() {
        val sequence = SequenceTypes.sequence("profiling", "profiling") { seq ->
            seq.profilingResult = "Your profile"
            seq.isShowsDetailedResult = true
            // A profile's uid is what an answer's "profile" field names; position orders the
            // profiles, leader first.
            listOf("leader" to "You lead.", "expert" to "You know.").forEachIndexed { index, (uid, text) ->
                val profile = createObject(RealmProfile::class.java).apply { this.uid = uid; title = uid; profileDescription = text; position = index }
                seq.sequenceProfiles.add(createObject(RealmSequenceProfile::class.java).apply { this.uid = "sp-$uid"; position = index; this.profile = profile; sequence = seq })
            }
            for (question in 0..1) {
                val card = card(seq, "profiling-q$question", "quiz") { this.question = "Question $question" }
                // Each question offers Lead, 1 point to leader, as block 0 and Study, 3 points to
                // expert, as block 1.
                card.blocksAnswers.add(block(card, "q$question-a", "Lead", """[{"points": 1, "profile": "leader"}]""", 0))
                card.blocksAnswers.add(block(card, "q$question-b", "Study", """[{"points": 3, "profile": "expert"}]""", 1))
            }
        }
        val fragment = SequenceTypes.show<SequenceProfilingFragment>(sequence)
        SequenceTypes.start(fragment)

        // "Study" then "Lead": expert 3 points, leader 1.
        val cards = sequence.cards.list().map { it as CardQuiz }
        // Both answers are posted before a single idle runs the queued work.
        EventBus.getDefault().post(CardQuestionView.UserDidAnswerEvent(cards[0], cards[0].blocksAnswers[1]))
        EventBus.getDefault().post(CardQuestionView.UserDidAnswerEvent(cards[1], cards[1].blocksAnswers[0]))
        SequenceTypes.idle()

        val result = (fragment.viewModel as SequenceProfilingViewModel).profilingResult
        assertTrue(fragment.conclusionIsDisplayed)
        // Two question pages put the end card at index 2.
        assertEquals(2, fragment.viewPager.currentItem)
        assertEquals("expert", (result["resultProfile"] as Map<*, *>)["uid"])
        val shares = (result["profilesData"] as List<*>).map { (it as Map<*, *>)["progress"] }
        // Shares are percentages of all points given, in profile order: leader 1 of 4 is 25.0,
        // expert 3 of 4 is 75.0.
        assertEquals(listOf(25.0, 75.0), shares)
        val endCard = fragment.endCardView as CardEndProfilingView
        // The end card's title is the sequence's profilingResult text, and its description is the
        // winning profile's description.
        assertEquals("Your profile", endCard.getTitle())
        assertEquals("You know.", endCard.getDescription())
    }

    @Test
    fun answersWorthNoPointGiveTheNoRecommendationText() {
        val sequence = SequenceTypes.sequence("profiling-none", "profiling") { seq ->
            seq.noRecommandationText = "No profile stands out."
            val profile = createObject(RealmProfile::class.java).apply { uid = "any"; title = "Any" }
            seq.sequenceProfiles.add(createObject(RealmSequenceProfile::class.java).apply { uid = "sp-any"; this.profile = profile; sequence = seq })
            val card = card(seq, "profiling-none-q", "quiz") { question = "Question" }
            // The only answer gives 0 points to the only profile, so no profile has any point.
            card.blocksAnswers.add(block(card, "none-a", "Maybe", """[{"points": 0, "profile": "any"}]"""))
        }
        val fragment = SequenceTypes.show<SequenceProfilingFragment>(sequence)
        SequenceTypes.start(fragment)

        val card = sequence.cards[0] as CardQuiz
        EventBus.getDefault().post(CardQuestionView.UserDidAnswerEvent(card, card.blocksAnswers[0]))
        SequenceTypes.idle()

        assertTrue(fragment.conclusionIsDisplayed)
        assertEquals("No profile stands out.", (fragment.endCardView as CardEndProfilingView).getDescription())
    }
}
