package com.cylelix.lom.sequences.regular

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.model.impl.CardExercise
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.scroll.SequenceScrollFragment

/**
 * A course (introduction or standard activity): its cards, swiped one after the other, then the
 * end card. Each card shown counts as seen; the session reports the share of the cards seen.
 */
open class SequenceDefaultFragment : SequenceScrollFragment() {

    /**
     * The session is started on the first resume only; later resumes continue the same session.
     */
    private var trackingStarted = false

    /** The exercise card shown, tracked until the learner leaves it. */
    private var exerciseShown: CardExercise? = null

    override fun analyticsScreenViewName(): String = "SequenceCoaching"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pageDisplayed(position)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (trackingStarted) {
            viewModel.resumeTracking()
        } else {
            viewModel.startTracking()
            trackingStarted = true
        }
        // ViewPager does not call onPageSelected for the page already shown, so that page is
        // counted here on every resume.
        pageDisplayed(viewPager.currentItem)
    }

    override fun onPause() {
        // The shown exercise's session is stopped with the screen. On resume, pageDisplayed starts
        // it again.
        exerciseLeft()
        viewModel.pauseTracking()
        super.onPause()
    }

    /**
     * The card at [position] is seen; past the last card, the end card is reached.
     */
    open fun pageDisplayed(position: Int) {
        // Any page change first stops the previous exercise's session, including when the same
        // page is displayed again.
        exerciseLeft()
        val cards = sequence.cards
        // Positions from cards.size on are the end page.
        if (position < cards.size) {
            val card = cards[position]
            if (card is CardExercise) {
                exerciseShown = card
                ActivitiesTracker.startTracking(card.uid, TrackingData.Type.EXERCISE, card)
            }
            // Written only once per card, which avoids a transaction on every revisit.
            if (!card.isDisplayed) {
                RealmManager.getDefaultRealm().executeTransaction { card.markAsDisplayed() }
            }
        } else if (!conclusionIsDisplayed) {
            conclusionIsDisplayed = true
            endCardView?.configureWithViewModel(viewModel)
        }
    }

    /**
     * An exercise left is done: its session is recorded.
     */
    private fun exerciseLeft() {
        exerciseShown?.let { ActivitiesTracker.stopTracking(it.uid, true, null) }
        exerciseShown = null
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceDefaultFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceDefaultFragment().apply { arguments = args }
        }
    }
}
