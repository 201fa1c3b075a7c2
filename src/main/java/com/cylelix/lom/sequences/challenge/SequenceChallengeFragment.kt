/*
 * Runs a timed challenge on top of the scrolling sequence screen. An introduction view covers the
 * cards until it reports completion, then the questions drawn by the view model are played one per
 * page, with swiping off. A one-second clock on the main thread counts remainingTime down from the
 * sequence's duration, and answers arrive as EventBus events that move the pager to the next
 * question. challengeOver is reached by the last answer, the time running out or an empty draw,
 * and shows the end card; leaving earlier cancels tracking.
 */
package com.cylelix.lom.sequences.challenge

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndChallengeView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceChallenge
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.scroll.SequenceScrollFragment
import com.cylelix.lom.sequences.viewmodels.SequenceChallengeViewModel
import com.cylelix.lom.views.NonSwipeableViewPager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A challenge: after a countdown, the quiz questions drawn for it, one after the other, against the
 * clock (the sequence's duration, in seconds; none when 0). It is over when every question is
 * answered or the time is up; the end card tells the result, and what to review when it is lost.
 */
class SequenceChallengeFragment : SequenceScrollFragment(), SequenceIntroductionView.Listener {

    /**
     * Bound to the main looper, so the clock runs on the UI thread along with the views and the
     * event handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Becomes true when the introduction ends; from then on the introduction is not added again
     * when the view is created anew, and answers are accepted.
     */
    private var challengeStarted = false

    /**
     * Seconds left, counted down while the challenge is played.
     */
    var remainingTime: Int = 0
        private set

    /**
     * Each tick takes one second off and schedules the next until the time reaches 0: a duration
     * of 3 ticks to 2, then 1, then 0, which ends the challenge.
     */
    private val clock = object : Runnable {
        override fun run() {
            remainingTime--
            showRemainingTime()
            if (remainingTime <= 0) {
                challengeOver()
            } else {
                handler.postDelayed(this, SECOND_MS)
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_challenge

    override fun analyticsScreenViewName(): String = "SequenceChallenge"

    private fun sequenceChallenge(): SequenceChallenge = sequence as SequenceChallenge

    private fun challengeViewModel(): SequenceChallengeViewModel = viewModel as SequenceChallengeViewModel

    /**
     * The questions are drawn once per screen.
     */
    override fun generateCards(): List<Card> {
        // The pages are the view model's questions themselves, so page i is question i, as the
        // answer handler and challengeOver rely on.
        challengeViewModel().initChallenge()
        return challengeViewModel().questions
    }

    override fun generateEndCard(): CardEndView = CardEndChallengeView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewPager as? NonSwipeableViewPager)?.allowSwipe(false)
        view.findViewById<TextView>(R.id.challengeTimerTextView).style("sequence.intro.countdown.text", styleManager)
        if (!challengeStarted) {
            sequenceIntroView.configureWithChallenge(sequenceChallenge())
            sequenceIntroView.listener = this
            // addView throws for a view that already has a parent, hence the check.
            if (sequenceIntroView.parent == null) {
                cardSupportFrameLayout.addView(sequenceIntroView)
            }
            introductionIsDisplayed = true
        }
    }

    override fun sequenceIntroductionCompleted(sequenceIntroduction: SequenceIntroductionView) {
        (sequenceIntroduction.parent as? ViewGroup)?.removeView(sequenceIntroduction)
        introductionIsDisplayed = false
        challengeStarted = true
        // Starts from the first question, without animation.
        viewPager.setCurrentItem(0, false)
        viewModel.startTracking()
        // An empty draw ends the challenge at once, before any clock is started.
        if (challengeViewModel().questions.isEmpty()) {
            challengeOver()
            return
        }
        // A duration of 0 or less sets no time limit: the timer stays hidden and no clock runs.
        remainingTime = sequence.duration
        if (remainingTime > 0) {
            showRemainingTime()
            view?.findViewById<TextView>(R.id.challengeTimerTextView)?.visible()
            handler.postDelayed(clock, SECOND_MS)
        }
    }

    private fun showRemainingTime() {
        // Clamped so the timer never shows a negative number.
        view?.findViewById<TextView>(R.id.challengeTimerTextView)?.text = "${maxOf(remainingTime, 0)}s"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CardQuestionView.UserDidAnswerEvent) {
        // Answers given before the start or after the end are ignored.
        if (!challengeStarted || conclusionIsDisplayed) {
            return
        }
        val model = challengeViewModel()
        // Only the answer to the current question counts; an event from any other card does
        // nothing.
        if (model.currentQuestion()?.uid != event.card.uid) {
            return
        }
        model.processUserAnswer(event.card, event.userAnswer)
        if (model.hasMoreQuestions()) {
            // The number of answers given is the next question's page: with one answer recorded,
            // the pager moves to page 1, the second question.
            viewPager.setCurrentItem(model.userAnswers.size, true)
        } else {
            challengeOver()
        }
    }

    private fun challengeOver() {
        // Reached from the clock, the last answer or an empty draw; this guard makes every later
        // call do nothing.
        if (conclusionIsDisplayed) {
            return
        }
        // The clock may still be pending when the last answer ends the challenge, so it is stopped
        // here.
        handler.removeCallbacks(clock)
        view?.findViewById<TextView>(R.id.challengeTimerTextView)?.gone()
        challengeViewModel().challengeOver()
        conclusionIsDisplayed = true
        // The end card is filled only now, from the view model's final state.
        endCardView?.configureWithViewModel(viewModel)
        // The end card's page comes right after the last question's, at questions.size.
        viewPager.setCurrentItem(challengeViewModel().questions.size, true)
    }

    override fun onPause() {
        super.onPause()
        // The clock stops while the screen is paused, so that time does not count; onResume starts
        // it again.
        handler.removeCallbacks(clock)
    }

    override fun onResume() {
        super.onResume()
        // Restarted only while the challenge is being played and time is left; a challenge without
        // a time limit keeps remainingTime at 0 and gets no clock.
        if (challengeStarted && !conclusionIsDisplayed && remainingTime > 0) {
            handler.postDelayed(clock, SECOND_MS)
        }
    }

    /**
     * A challenge left before its end sends no session.
     */
    override fun sendSessionBeforeExiting() {
        if (conclusionIsDisplayed) {
            viewModel.stopTracking(true)
        } else {
            viewModel.cancelTracking()
        }
    }

    companion object {
        private const val SECOND_MS = 1000L

        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceChallengeFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceChallengeFragment().apply { arguments = args }
        }
    }
}
