package com.cylelix.lom.sequences.profiling

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndProfilingView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceProfiling
import com.cylelix.lom.events.SequenceProfilingRetryEvent
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment
import com.cylelix.lom.sequences.viewmodels.SequenceProfilingViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A profiling: question cards whose answers give points to profiles, one after the other, then the
 * result (the profile with the most points, and the share of each profile when the activity details
 * it). A learner who already has a result sees it first, and may start again from there.
 */
class SequenceProfilingFragment : SequenceScrollProgressFragment(), SequenceIntroductionView.Listener {

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_profiling

    override fun configureStyle() {}

    override fun analyticsScreenViewName(): String = "SequenceProfiling"

    private fun sequenceProfiling(): SequenceProfiling = sequence as SequenceProfiling

    private fun profilingViewModel(): SequenceProfilingViewModel = viewModel as SequenceProfilingViewModel

    override fun generateEndCard(): CardEndView = CardEndProfilingView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cards move only from the code, after each answer.
        disableUserScroll()
        // When the view is created again after the result, the result stays and the introduction
        // is not shown.
        if (!conclusionIsDisplayed) {
            showIntroduction()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showIntroduction() {
        // A previous result, when it is a map, is shown in place of the introduction.
        val previousResult = sequenceProfiling().previousResult as? Map<String, Any>
        val resultView = previousResult?.let {
            CardEndProfilingView(requireContext()).apply {
                bind(sequence)
                configureWithResults(it, true, true)
            }
        }
        showIntroductionOrResult(resultView, this) { configureWithProfiling(sequenceProfiling()) }
    }

    override fun sequenceIntroductionCompleted(sequenceIntroduction: SequenceIntroductionView) {
        (sequenceIntroduction.parent as? ViewGroup)?.removeView(sequenceIntroduction)
        startProfiling()
    }

    /**
     * From the first question, without the answers of a previous play.
     */
    private fun startProfiling() {
        // Clears the answers of a previous play before going back to the first card.
        profilingViewModel().initialize()
        startFromFirstCard()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CardQuestionView.UserDidAnswerEvent) {
        // Answers from another sequence's cards are ignored, as are answers given during the
        // introduction or after the result.
        if (event.card.sequence?.uid != sequence.uid || introductionIsDisplayed || conclusionIsDisplayed) {
            return
        }
        profilingViewModel().processUserAnswer(event)
        // currentItem + 1 is the number of questions answered. With 5 cards, the answer on page 4
        // is the last.
        if (viewPager.currentItem + 1 >= sequence.cardsCount) {
            // The last question: the result is made and shown on the end card.
            profilingViewModel().generateProfilingResult(profilingViewModel().mapProfilesPoints)
            (endCardView as? CardEndProfilingView)?.configureWithResults(profilingViewModel().profilingResult, false, false)
            conclusionIsDisplayed = true
        }
        // Moves to the next question, or to the end card after the last one.
        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    /**
     * Restarting from the previous result starts the profiling; from the end card, the activity is
     * played again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SequenceProfilingRetryEvent) {
        // An identity check: only the view showing the previous result starts the profiling
        // directly.
        if (event.endView === previousResultView) {
            startProfiling()
        } else {
            onRetry()
        }
    }

    /**
     * A session is sent only when the result was reached. Otherwise the tracking is cancelled.
     */
    override fun sendSessionBeforeExiting() {
        if (conclusionIsDisplayed) {
            viewModel.stopTracking(true)
        } else {
            viewModel.cancelTracking()
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceProfilingFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceProfilingFragment().apply { arguments = args }
        }
    }
}
