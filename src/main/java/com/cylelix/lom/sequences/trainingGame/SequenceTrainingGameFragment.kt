/*
 * Shows the introduction until the learner completes it, then builds the end card and a pager
 * adapter over the situation cards and the view model's TrainingGameManager, and starts tracking.
 * Each completed situation moves the non-swipeable pager to the first unanswered situation, or to
 * the result page once the manager reports the game over. gameStarted decides two things: whether
 * a recreated view skips the introduction and resumes at the first unanswered situation, and
 * whether leaving sends the session or cancels it.
 */
package com.cylelix.lom.sequences.trainingGame

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndTrainingGameView
import com.cylelix.lom.cards.situation.CardSituationView
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.CardSituation
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceTrainingGame
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.viewmodels.SequenceTrainingGameViewModel
import com.cylelix.lom.views.NonSwipeableViewPager

/**
 * A training game: after its introduction, one situation after the other (the learner picks an
 * answer, reads the comment and goes on), then the result the score reaches. The session is sent
 * when the learner leaves once the game has started; left before its end, the game earns nothing.
 */
class SequenceTrainingGameFragment : SequenceFragment(), SequenceIntroductionView.Listener, CardSituationView.Listener {

    /**
     * Assigned in onViewCreated; as a lateinit, reading it before then throws.
     */
    lateinit var viewPager: NonSwipeableViewPager
        private set

    /**
     * Stays null until showGame; showResult dereferences it, and showResult is reached only from
     * showGame or from a situation shown by this adapter.
     */
    var adapter: SequenceTrainingGamePagerAdapter? = null
        private set

    /**
     * Set when the introduction completes and never cleared.
     */
    private var gameStarted = false

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_scroll

    override fun configureStyle() {}

    override fun analyticsScreenViewName(): String = "SequenceTrainingGame"

    private fun sequenceTrainingGame(): SequenceTrainingGame = sequence as SequenceTrainingGame

    private fun trainingGameViewModel(): SequenceTrainingGameViewModel = viewModel as SequenceTrainingGameViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewPager)
        // Swiping is off, so only situationDidComplete and showResult change the page.
        viewPager.allowSwipe(false)
        if (!gameStarted) {
            sequenceIntroView.configureWithTrainingGame(sequenceTrainingGame())
            sequenceIntroView.listener = this
            // The introduction view survives view recreation and cannot be added while it still
            // has a parent.
            if (sequenceIntroView.parent == null) {
                view.findViewById<FrameLayout>(R.id.cardSupportFrameLayout).addView(sequenceIntroView)
            }
            introductionIsDisplayed = true
        } else {
            showGame()
        }
    }

    override fun sequenceIntroductionCompleted(sequenceIntroduction: SequenceIntroductionView) {
        (sequenceIntroduction.parent as? FrameLayout)?.removeView(sequenceIntroduction)
        introductionIsDisplayed = false
        gameStarted = true
        // initialize runs before showGame reads trainingGameManager from the view model.
        trainingGameViewModel().initialize()
        showGame()
        viewModel.startTracking()
    }

    /**
     * Runs on every view creation after the start, so the end card and adapter are rebuilt and
     * endCardView always points at the card in the current pager.
     */
    private fun showGame() {
        val endCard = CardEndTrainingGameView(requireContext())
        endCard.bind(sequence)
        endCard.configureWithViewModel(viewModel)
        endCardView = endCard
        val manager = trainingGameViewModel().trainingGameManager
        adapter = SequenceTrainingGamePagerAdapter(requireContext(), sequenceTrainingGame(), manager, endCard, this)
        viewPager.adapter = adapter
        // With 4 situations of which the first 2 are answered, firstUnanswered is 2 and the pager
        // jumps there without animation; with all 4 answered it is -1 and the result is shown.
        val firstUnanswered = sequenceTrainingGame().cards.indexOfFirst { !manager.isSituationAnswered(it) }
        if (firstUnanswered < 0) {
            showResult()
        } else {
            viewPager.setCurrentItem(firstUnanswered, false)
        }
    }

    override fun situationDidSelectAnswer(view: CardSituationView, situation: CardSituation, answer: Block) {
        // The answer is recorded in the game by the situation itself.
    }

    /**
     * On to the next situation, or to the result after the last one.
     */
    override fun situationDidComplete(view: CardSituationView, situation: CardSituation) {
        val manager = trainingGameViewModel().trainingGameManager
        // Game over is checked first, so the last answer leads to the result rather than to a
        // search for an unanswered card.
        if (manager.isGameOver()) {
            showResult()
            return
        }
        // The search starts from the first card: if situations 0, 1 and 3 are answered, the next
        // page is 2.
        val next = sequenceTrainingGame().cards.indexOfFirst { !manager.isSituationAnswered(it) }
        if (next >= 0) {
            viewPager.setCurrentItem(next, true)
        }
    }

    private fun showResult() {
        val manager = trainingGameViewModel().trainingGameManager
        val endCard = endCardView as? CardEndTrainingGameView ?: return
        endCard.configureWithResult(manager)
        // The end card is the adapter's last page.
        viewPager.setCurrentItem(adapter!!.count - 1, true)
        // The flag makes the end sound play only once, even when showGame shows the result again
        // after the view is recreated.
        if (!conclusionIsDisplayed) {
            conclusionIsDisplayed = true
            endCard.playTrainingGameEndSound(manager.hasSucceeded())
        }
    }

    /**
     * No session before the game starts; after, even a game left before its end is sent.
     */
    override fun sendSessionBeforeExiting() {
        // gameStarted, not conclusionIsDisplayed, decides here, so a game left partway through is
        // still sent.
        if (gameStarted) {
            viewModel.stopTracking(true)
        } else {
            viewModel.cancelTracking()
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceTrainingGameFragment {
            val args = Bundle()
            // The sequence and training uids go into the arguments; options, when given, are
            // nested under "arg_options".
            args.putString(ARG_SEQUENCE_UID, sequence.uid)
            args.putString(ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceTrainingGameFragment().apply { arguments = args }
        }
    }
}
