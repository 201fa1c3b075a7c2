/*
 * Runs a multiple-choice quiz as a paged scroll fragment. Each resume before the conclusion resets
 * the challenge and covers the pager with an introduction view; finishing that introduction shows
 * pagination and starts tracking. Validation events from the event bus drive the quiz: each answer
 * for the current page goes to the view model, which holds the question cards in pager order, and
 * the pager then advances. After the last question the pager moves to the end card, and the
 * conclusion flag decides on exit whether tracking is stopped or cancelled.
 */
package com.cylelix.lom.sequences.mcq

import android.os.Bundle
import butterknife.BindView
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndMultipleChoiceView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceMultipleChoice
import com.cylelix.lom.events.SequenceMultipleChoiceQuestionValidateEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.scroll.SequenceScrollFragment
import com.cylelix.lom.sequences.viewmodels.SequenceMultipleChoiceQuizViewModel
import com.cylelix.lom.utils.liveSession.LiveSessionUtils
import com.cylelix.lom.views.NonSwipeableViewPager
import com.cylelix.lom.views.progress.PaginationProgressView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SequenceMultipleChoiceQuizFragment : SequenceScrollFragment(), SequenceIntroductionView.Listener {
    @BindView(R.id.paginationView)
    lateinit var paginationView: PaginationProgressView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceMultipleChoiceQuizFragment {
            // Only the two uids go into the arguments, with options nested under their own key
            // when non-null.
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", options) }
            return SequenceMultipleChoiceQuizFragment().apply { arguments = args }
        }
    }

    override fun analyticsScreenViewName(): String {
        return "SequenceMultipleChoiceQuiz"
    }

    override fun onResume() {
        super.onResume()
        // Once the conclusion is showing, resuming keeps the end card instead of restarting the
        // quiz from the introduction.
        if (!conclusionIsDisplayed) {
            initChallenge()
        }
    }

    override fun sendSessionBeforeExiting() {
        // A finished quiz stops tracking, passing true only for non-live sequences, and live ones
        // are synced afterwards; leaving before the end cancels tracking instead.
        if (conclusionIsDisplayed) {
            viewModel.stopTracking(!sequenceMultipleChoice().isLiveEnabled)
            if (sequenceMultipleChoice().isLiveEnabled) {
                LiveSessionUtils.syncLiveSession(context)
            }
        } else {
            viewModel.cancelTracking()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_sequence_multiple_choice_quiz
    }

    override fun configureStyle() {
    }

    override fun generateCards(): List<Card> {
        val multipleChoiceCards = sequenceMultipleChoice().generateCards()
        // The view model's question list must follow pager order, because the validation handler
        // indexes it with the pager's current item.
        multipleChoiceViewModel().questions.addAll(multipleChoiceCards)
        return multipleChoiceCards
    }

    override fun generateEndCard(): CardEndView? {
        return CardEndMultipleChoiceView(requireContext())
    }

    private fun initChallenge() {
        // Resetting the view model and jumping to page 0 without animation restarts the quiz from
        // its first question.
        viewPager.adapter?.notifyDataSetChanged()
        multipleChoiceViewModel().initChallenge()
        viewPager.setCurrentItem(0, false)
        sequenceIntroView.configureWithMultipleChoice(sequenceMultipleChoice())
        // The intro view may still be attached from an earlier resume, so it is added only when it
        // has no parent.
        if (sequenceIntroView.parent == null) {
            cardSupportFrameLayout.addView(sequenceIntroView)
        }
        sequenceIntroView.listener = this
        // The flag and the disabled swipe keep the user on the introduction until it completes;
        // after that, pages change only through answer validation.
        introductionIsDisplayed = true
        (viewPager as NonSwipeableViewPager).allowSwipe(false)
    }

    private fun sequenceMultipleChoice(): SequenceMultipleChoice {
        return sequence as SequenceMultipleChoice
    }

    override fun sequenceIntroductionCompleted(sequenceIntroduction: SequenceIntroductionView) {
        if (cardSupportFrameLayout != null) {
            cardSupportFrameLayout.removeView(sequenceIntroduction)
        }
        introductionIsDisplayed = false
        paginationView.configureWithViewPager(viewPager, true, styleManager)
        // A single-question quiz shows no pagination.
        paginationView.visibleIf(sequenceMultipleChoice().cardsCount > 1)
        // Tracking begins only after the introduction is dismissed, not when the fragment resumes.
        viewModel.startTracking()
    }

    private fun challengeOver() {
        paginationView.gone()
        // With 3 cards the questions occupy pages 0 to 2, so index cardsCount (3) is the page
        // after the last question, used for the end card.
        viewPager.setCurrentItem(sequenceMultipleChoice().cardsCount, true)
        configureEndSequence()
    }

    private fun configureEndSequence() {
        conclusionIsDisplayed = true
        // The end card reads its results from the same view model that recorded every answer.
        endCardView!!.configureWithViewModel(multipleChoiceViewModel())
    }

    /**
     * Delivered on the main thread, so the pager and views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SequenceMultipleChoiceQuestionValidateEvent) {
        // Ignore validations that don't belong to the question currently shown
        if (event.questionID != multipleChoiceViewModel().questions[viewPager.currentItem].uid) {
            return
        }
        multipleChoiceViewModel().processUserAnswer(event)
        // Example: with 3 cards, answering on item 1 moves to item 2; answering on item 2 fails 3
        // < 3 and ends the challenge.
        if (viewPager.currentItem + 1 < sequenceMultipleChoice().cardsCount) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else {
            challengeOver()
        }
    }

    private fun multipleChoiceViewModel(): SequenceMultipleChoiceQuizViewModel {
        return viewModel as SequenceMultipleChoiceQuizViewModel
    }

}
