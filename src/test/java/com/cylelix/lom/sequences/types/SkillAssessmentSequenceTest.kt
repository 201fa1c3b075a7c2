/*
 * Plays a skill assessment of two skills and two one-answer questions. It then checks the result
 * map the fragment keeps, the end card's rows and the result stored on the sequence as
 * previousResult.
 */
package com.cylelix.lom.sequences.types

import android.widget.LinearLayout
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndSkillAssessmentView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.model.impl.CardQuiz
import com.cylelix.lom.data.model.realm.RealmSequenceSkill
import com.cylelix.lom.data.model.realm.RealmSkill
import com.cylelix.lom.data.model.realm.RealmSkillAssessmentResult
import com.cylelix.lom.sequences.skillAssessment.SequenceSkillAssessmentFragment
import com.cylelix.lom.sequences.types.SequenceTypes.block
import com.cylelix.lom.sequences.types.SequenceTypes.card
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
class SkillAssessmentSequenceTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() = SequenceTypes.setUp()

    @Test
    fun theAnswersScoreEachSkillAndTheLevelReached() {
        val sequence = SequenceTypes.sequence("skills", "skillAssessment") { seq ->
            listOf("negotiation", "listening").forEachIndexed { index, name ->
                val skill = createObject(RealmSkill::class.java).apply { uid = name; title = name.replaceFirstChar { it.uppercase() } }
                // The skill title capitalises the first letter, giving Negotiation and Listening.
                seq.sequencesSkills.add(createObject(RealmSequenceSkill::class.java).apply {
                    // Each skill is worth 4 points and is mastered from 50.0 %. Answers name the
                    // RealmSequenceSkill uid, ss-negotiation or ss-listening, not the skill uid.
                    uid = "ss-$name"; maxPoints = 4; threshold = 50.0; position = index; this.skill = skill; sequence = seq
                    successText = "$name mastered"; failureText = "$name to work on"; recommendedTrainings = """["training-$name"]"""
                })
            }
            // Levels by total percentage: 0 to 49 is Beginner, 50 to 100 is Expert.
            listOf(Triple(0, 49, "Beginner"), Triple(50, 100, "Expert")).forEachIndexed { index, (from, to, title) ->
                seq.skillResults.add(createObject(RealmSkillAssessmentResult::class.java).apply {
                    uid = "level$index"; this.from = from; this.to = to; this.title = title; text = "$title level"; position = index; sequenceSkillAssessment = seq
                })
            }
            // The first question's only answer gives 4 points to negotiation; the second's gives 1
            // point to listening.
            listOf("negotiation" to 4, "listening" to 1).forEachIndexed { index, (skill, points) ->
                val card = card(seq, "skills-q$index", "quiz") { question = "Question $index" }
                card.blocksAnswers.add(block(card, "skills-q$index-a", "Answer", """[{"points": $points, "skill": "ss-$skill"}]"""))
            }
        }
        val fragment = SequenceTypes.show<SequenceSkillAssessmentFragment>(sequence)
        SequenceTypes.start(fragment)

        sequence.cards.list().map { it as CardQuiz }.forEach {
            // Each card's only answer, block 0, is posted; one idle afterwards runs them all.
            EventBus.getDefault().post(CardQuestionView.UserDidAnswerEvent(it, it.blocksAnswers[0]))
        }
        SequenceTypes.idle()

        // Negotiation 4 of 4, listening 1 of 4: 5 of 8 points in all.
        val result = fragment.result!!
        // 5 of 8 is 62.5 %, which lies in Expert's range of 50 to 100.
        assertEquals(62.5, result[CardEndSkillAssessmentView.TOTAL_SCORE_KEY] as Double, 0.0)
        assertEquals("Expert", (result[CardEndSkillAssessmentView.RESULT_SKILL_KEY] as Map<*, *>)["title"])
        val skills = result[CardEndSkillAssessmentView.SKILLS_KEY] as List<*>
        // Negotiation, 4 of 4, is 100 %, which reaches 50, so it is mastered; listening, 1 of 4,
        // is 25 %, so it is not.
        assertEquals(listOf(true, false), skills.map { (it as Map<*, *>)[CardEndSkillAssessmentView.SKILLS_MASTERED_KEY] })
        // Only the unmastered listening skill's recommended training is listed.
        assertEquals(listOf("training-listening"), result[CardEndSkillAssessmentView.TRAININGS_KEY])
        assertTrue(fragment.conclusionIsDisplayed)
        // The end card shows the head and one row per skill; the result is kept for next time.
        assertEquals(3, fragment.endCardView!!.findViewById<LinearLayout>(R.id.contentLayout).childCount)
        assertEquals("Expert", ((sequence.previousResult as Map<*, *>)[CardEndSkillAssessmentView.RESULT_SKILL_KEY] as Map<*, *>)["title"])
    }
}
