/*
 * Runs one play of a skill assessment from the stored result or the introduction to its own result
 * and session. onViewCreated locks swiping and shows the earlier result or the introduction.
 * Finishing the introduction, or retrying from the earlier result, goes through startAssessment,
 * which clears skillPoints, userAnswers, result and sessionData together. Each answer event for
 * this sequence adds points per skill and pages forward. The last answer builds the result, saves
 * it in Realm and fills the end card. The completed event sends the session built from sessionData
 * and leaves.
 */
package com.cylelix.lom.sequences.skillAssessment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndSkillAssessmentView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceSkill
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.SequenceSkillAssessmentCompletedEvent
import com.cylelix.lom.events.SequenceSkillAssessmentRetryEvent
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment
import com.cylelix.lom.utils.NavigationUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * A skill assessment: question cards whose answers give points to the skills assessed ("points"
 * and "skill", the sequence skill's uid or its skill's, in the answer's value), then the result:
 * each skill's score (its points in percent of its maxPoints), mastered from its threshold, the
 * level reached by the total score (the result whose range holds it) and the trainings recommended
 * for the skills not mastered. A learner who already has a result sees it first (and may start
 * again when the activity allows several launches).
 */
class SequenceSkillAssessmentFragment : SequenceScrollProgressFragment(), SequenceIntroductionView.Listener {

    /**
     * Points won so far, keyed by the sequence skill's uid only. An answer that names the skill's
     * uid still lands under the sequence skill's uid.
     */
    private val skillPoints = LinkedHashMap<String, Int>()
    /**
     * One entry per answered question, holding the card uid and the answer uid ("" when it has
     * none). A copy goes into the session data.
     */
    private val userAnswers = mutableListOf<Map<String, Any>>()

    /**
     * The result of this play, once its last question is answered.
     */
    var result: Map<String, Any>? = null
        private set

    /**
     * Built by showResult and sent by sendSessionBeforeExiting. Null means there is no finished
     * play to report, so tracking is cancelled instead. It is cleared after sending, so a second
     * call cancels rather than sends again.
     */
    private var sessionData: Map<String, Any>? = null

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_profiling

    override fun configureStyle() {}

    override fun analyticsScreenViewName(): String = "SequenceSkillAssessment"

    private fun sequenceSkillAssessment(): SequenceSkillAssessment = sequence as SequenceSkillAssessment

    override fun generateEndCard(): CardEndView = CardEndSkillAssessmentView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cards move only through setCurrentItem in the answer handler, so a question cannot be
        // passed without an answer.
        disableUserScroll()
        // When the end was already reached, the superclass has paged back to the end card, and the
        // introduction must not cover it.
        if (!conclusionIsDisplayed) {
            showIntroduction()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showIntroduction() {
        // Only a map that holds the result skill key counts as an earlier result. Null, another
        // type or a map without that key leads to the introduction.
        val previousResult = sequence.previousResult as? Map<String, Any>
        val resultView = previousResult?.takeIf { it.containsKey(CardEndSkillAssessmentView.RESULT_SKILL_KEY) }?.let {
            CardEndSkillAssessmentView(requireContext()).apply {
                bind(sequence)
                // Whether this result view offers a new start depends on
                // isMultipleLaunchesEnabled.
                configureAsIntroForResult(it, sequence.realmObject.isMultipleLaunchesEnabled)
            }
        }
        // The lambda fills the introduction and runs only when there is no result view.
        showIntroductionOrResult(resultView, this) { configureWithSkillAssessment(sequenceSkillAssessment()) }
    }

    override fun sequenceIntroductionCompleted(sequenceIntroduction: SequenceIntroductionView) {
        (sequenceIntroduction.parent as? ViewGroup)?.removeView(sequenceIntroduction)
        startAssessment()
    }

    /**
     * Clears every value of the last play before startFromFirstCard moves to card 0 and starts
     * tracking.
     */
    private fun startAssessment() {
        skillPoints.clear()
        userAnswers.clear()
        result = null
        sessionData = null
        startFromFirstCard()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CardQuestionView.UserDidAnswerEvent) {
        // The event bus delivers every answer to every subscriber. Answers from another sequence's
        // cards, or given while the introduction or the result is shown, are ignored.
        if (event.card.sequence?.uid != sequence.uid || introductionIsDisplayed || conclusionIsDisplayed) {
            return
        }
        val skills = sequence.sequencesSkills
        (event.userAnswer.value as? List<*>)?.forEach { entry ->
            val answer = entry as? Map<*, *> ?: return@forEach
            val key = ValuesUtils.stringFromObject(answer[SKILL_KEY])
            val skill = skills.firstOrNull { it.uid == key || it.skill?.uid == key } ?: return@forEach
            skillPoints[skill.uid] = (skillPoints[skill.uid] ?: 0) + ValuesUtils.integerFromObject(answer[POINTS_KEY])
        }
        userAnswers.add(hashMapOf("question" to event.card.uid, "answer" to (event.userAnswer.uid ?: "")))

        // currentItem is zero-based. With cardsCount 5, the answer on page 4 gives 5 >= 5, so the
        // result is built first.
        if (viewPager.currentItem + 1 >= sequence.cardsCount) {
            showResult()
        }
        // This runs after showResult, so the end card is already filled when it is paged in.
        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    private fun showResult() {
        val result = computeResult()
        this.result = result
        // Each skill's entry uses the skill's uid when there is one, else the sequence skill's,
        // with the same score and threshold rule as computeResult. The answers are copied so that
        // a later clear does not empty them.
        val sessionData = hashMapOf<String, Any>(
                "previousResult" to result,
                "answers" to ArrayList(userAnswers),
                "skills" to sequence.sequencesSkills.map { skill ->
                    val score = skillScore(skill)
                    hashMapOf<String, Any>("skill" to (skill.skill?.uid ?: skill.uid), "score" to score, "mastered" to (score >= skill.threshold))
                })
        this.sessionData = sessionData
        // One transaction marks every card as displayed and stores the result as previousResult,
        // which showIntroduction reads on the next opening.
        RealmManager.getDefaultRealm().executeTransaction {
            sequence.cards.forEach { it.markAsDisplayed() }
            sequence.previousResult = ArchivableMap(result)
        }
        // This blocks further answers at the event check and lets sendSessionBeforeExiting send
        // the session.
        conclusionIsDisplayed = true
        (endCardView as? CardEndSkillAssessmentView)?.configureWithResult(result, viewModel.processPoints(), sessionData,
                ValuesUtils.doubleFromObject(result[CardEndSkillAssessmentView.TOTAL_SCORE_KEY]))
    }

    /**
     * For example, 3 points of a maxPoints of 4 gives 75.0. A maxPoints of 0 or below gives 0.0,
     * and a score above 100 is not capped.
     */
    private fun skillScore(skill: SequenceSkill): Double =
            if (skill.maxPoints <= 0) 0.0 else (skillPoints[skill.uid] ?: 0) * 100.0 / skill.maxPoints

    /**
     * {type, timestamp, totalScore, resultSkill {title, text}, skills [{title, score, mastered,
     * description}], trainings [uids]}
     */
    fun computeResult(): Map<String, Any> {
        val skills = sequence.sequencesSkills.list()
        val totalMaxPoints = skills.sumOf { it.maxPoints }
        // This is the pooled percent, not the mean of the skill scores. For example, skills at 3/4
        // and 1/6 give 4 * 100 / 10 = 40.0, not the mean of 75 and 16.7.
        val totalScore = if (totalMaxPoints <= 0) 0.0 else skills.sumOf { skillPoints[it.uid] ?: 0 } * 100.0 / totalMaxPoints
        // A training recommended by several unmastered skills appears once, in first-seen order.
        val recommendedTrainings = LinkedHashSet<String>()
        val skillsData = skills.map { skill ->
            val score = skillScore(skill)
            val mastered = score >= skill.threshold
            if (!mastered) {
                recommendedTrainings.addAll(skill.recommendedTrainings)
            }
            hashMapOf<String, Any>(
                    CardEndSkillAssessmentView.SKILLS_TITLE_KEY to (skill.skill?.let { it.localizedTitle ?: it.title } ?: ""),
                    CardEndSkillAssessmentView.SKILLS_SCORE_KEY to score,
                    CardEndSkillAssessmentView.SKILLS_MASTERED_KEY to mastered,
                    CardEndSkillAssessmentView.SKILLS_DESCRIPTION_KEY to ((if (mastered) skill.successText else skill.failureText) ?: ""))
        }
        val results = sequence.skillResults.list()
        // The first range that holds the total, bounds included, wins. Otherwise it takes the last
        // result in list order whose from is at or below the total, as for a total in a gap or
        // above every range. Otherwise it takes the first result. For example, ranges [0,40] and
        // [50,100] with a total of 45 give [0,40]. With no results, the title and text are empty.
        val reached = results.firstOrNull { totalScore >= it.from && totalScore <= it.to }
                ?: results.lastOrNull { totalScore >= it.from }
                ?: results.firstOrNull()
        return hashMapOf(
                "type" to sequence.sequenceType().value,
                "timestamp" to (Date().time / 1000).toDouble(),
                CardEndSkillAssessmentView.TOTAL_SCORE_KEY to totalScore,
                CardEndSkillAssessmentView.RESULT_SKILL_KEY to hashMapOf("title" to (reached?.title ?: ""), "text" to (reached?.text ?: "")),
                CardEndSkillAssessmentView.SKILLS_KEY to skillsData,
                CardEndSkillAssessmentView.TRAININGS_KEY to ArrayList(recommendedTrainings))
    }

    /**
     * Done: the session goes with the result, and the learner goes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SequenceSkillAssessmentCompletedEvent) {
        // The session is sent before the back navigation is queued.
        sendSessionBeforeExiting()
        waitForMessageQueueEmptiness(Runnable { NavigationUtils.goBack() })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SequenceSkillAssessmentRetryEvent) {
        // A retry from the earlier result shown in place of the introduction restarts this play
        // here. A retry from the end card goes to onRetry.
        if (event.endView === previousResultView) {
            startAssessment()
        } else {
            onRetry()
        }
    }

    override fun sendSessionBeforeExiting() {
        val data = sessionData
        // This case covers leaving before the result, or after its session was already sent. No
        // session is recorded.
        if (!conclusionIsDisplayed || data == null) {
            viewModel.cancelTracking()
            return
        }
        // Points are read before the tracking stops.
        val points = viewModel.processPoints()
        ActivitiesTracker.stopTracking(viewModel.trackingID, true, object : ActivitiesTracker.SessionBlock() {
            override fun configureSession(session: Session) {
                // A session is only sent with a full result, so its progress is always 100.
                session.progress = 100.0
                session.points = points
                session.data = ArchivableMap(data)
            }
        })
        sessionData = null
    }

    companion object {
        /**
         * Keys read from each entry of an answer's value list.
         */
        private const val POINTS_KEY = "points"
        private const val SKILL_KEY = "skill"

        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceSkillAssessmentFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceSkillAssessmentFragment().apply { arguments = args }
        }
    }
}
