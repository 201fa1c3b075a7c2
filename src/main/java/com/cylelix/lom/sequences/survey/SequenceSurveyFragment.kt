/*
 * Runs a survey on top of the scroll pager. The introduction view comes first; completing it
 * initializes the view model, rewinds the pager to the first card and starts tracking. Answer
 * events from the event bus are kept only for this sequence and only while the questions are on
 * screen. Each kept answer is stored by card position and moves the pager on; after the last
 * question, the end card receives the number of stored answers. A reviewed event sends the session
 * and starts the survey again, while leaving sends the session only once the conclusion is shown
 * and cancels it otherwise.
 */
package com.cylelix.lom.sequences.survey

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cylelix.lom.cards.end.CardEndSurveyView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceSurvey
import com.cylelix.lom.events.SequenceSurveyReviewedEvent
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.scroll.SequenceScrollFragment
import com.cylelix.lom.sequences.viewmodels.SequenceSurveyViewModel
import com.cylelix.lom.views.NonSwipeableViewPager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A survey: after its introduction, its questions one after the other (an answer moves on), then
 * the end card. The answers are sent with the session; the end card can start the survey again,
 * once the answers given are sent.
 */
class SequenceSurveyFragment : SequenceScrollFragment(), SequenceIntroductionView.Listener {

    /**
     * Set only in startSurvey and never cleared, so a recreated view skips the introduction once
     * the survey has started.
     */
    private var trackingStarted = false

    override fun analyticsScreenViewName(): String = "SequenceSurvey"

    private fun sequenceSurvey(): SequenceSurvey = sequence as SequenceSurvey

    private fun surveyViewModel(): SequenceSurveyViewModel = viewModel as SequenceSurveyViewModel

    override fun generateEndCard(): CardEndView = CardEndSurveyView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewPager as? NonSwipeableViewPager)?.allowSwipe(false)
        if (!trackingStarted && !conclusionIsDisplayed) {
            sequenceIntroView.configureWithSurvey(sequenceSurvey())
            sequenceIntroView.listener = this
            // The introduction view is reused across view recreations, and Android refuses to add
            // a child that already has a parent.
            if (sequenceIntroView.parent == null) {
                cardSupportFrameLayout.addView(sequenceIntroView)
            }
            // While this flag is set, isQuestionOfThisSurvey rejects every answer event.
            introductionIsDisplayed = true
        }
    }

    override fun sequenceIntroductionCompleted(sequenceIntroduction: SequenceIntroductionView) {
        (sequenceIntroduction.parent as? ViewGroup)?.removeView(sequenceIntroduction)
        introductionIsDisplayed = false
        startSurvey()
    }

    /**
     * Each start, including a restart after a reviewed event, goes through the same steps:
     * initialize the view model, clear the conclusion flag so answers are accepted again, refresh
     * and rewind the pager, then start tracking.
     */
    private fun startSurvey() {
        surveyViewModel().initialize()
        conclusionIsDisplayed = false
        viewPager.adapter?.notifyDataSetChanged()
        viewPager.setCurrentItem(0, false)
        viewModel.startTracking()
        trackingStarted = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CardQuestionView.UserDidAnswerEvent) {
        if (!isQuestionOfThisSurvey(event.card)) {
            return
        }
        // Missing uid or value becomes "", so the map holds only non-null values.
        answered(event.card, hashMapOf("question" to event.card.uid, "answer" to (event.userAnswer.uid ?: ""), "value" to (event.userAnswer.value ?: "")))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CardQuestionView.UserDidAnswerTextEvent) {
        if (!isQuestionOfThisSurvey(event.card)) {
            return
        }
        // A text answer has no "answer" entry, only the question and the typed text.
        answered(event.card, hashMapOf("question" to event.card.uid, "value" to event.text))
    }

    /**
     * Rejects cards of another sequence and events that arrive while the introduction or the end
     * card is displayed.
     */
    private fun isQuestionOfThisSurvey(card: Card): Boolean =
            card.sequence?.uid == sequence.uid && !introductionIsDisplayed && !conclusionIsDisplayed

    /**
     * The answer of a question replaces any earlier one; the survey moves on to the next question,
     * or to the end card after the last one.
     */
    private fun answered(card: Card, answer: Map<String, Any>) {
        val position = sequence.cards.indexOfFirst { it.uid == card.uid }
        // The key is the card position, so answering the same question again replaces its entry
        // instead of adding one.
        surveyViewModel().surveyAnswers.put(position, answer)
        // With 5 cards, answering position 4 gives 4 + 1 >= 5, so the end card is configured
        // before the pager moves to item 5, the page after the questions.
        if (position + 1 >= sequence.cards.size) {
            conclusionIsDisplayed = true
            (endCardView as? CardEndSurveyView)?.apply {
                // The arguments are 0, the question count and the stored answer count; 5 questions
                // all answered gives (0, 5, 5).
                configureWithResult(0, this@SequenceSurveyFragment.sequence.cards.size, surveyViewModel().surveyAnswers.size())
                configureWithViewModel(this@SequenceSurveyFragment.viewModel)
            }
        }
        viewPager.setCurrentItem(position + 1, true)
    }

    /**
     * Restarts the survey once the answers given are sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SequenceSurveyReviewedEvent) {
        // The tracking ID is fixed for the view model's lifetime, so the finished play is stopped
        // and sent before startSurvey starts tracking again under the same ID.
        viewModel.stopTracking(true)
        startSurvey()
    }

    override fun sendSessionBeforeExiting() {
        // Leaving before the end card is shown cancels the session, so a survey that was left
        // unfinished sends nothing.
        if (conclusionIsDisplayed) {
            viewModel.stopTracking(true)
        } else {
            viewModel.cancelTracking()
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceSurveyFragment {
            val args = Bundle()
            // The sequence and training uids go into the arguments; options, when given, are
            // nested under "arg_options".
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceSurveyFragment().apply { arguments = args }
        }
    }
}
