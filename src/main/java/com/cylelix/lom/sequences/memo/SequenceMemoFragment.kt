package com.cylelix.lom.sequences.memo

import android.os.Bundle
import com.cylelix.lom.cards.end.CardEndMemoCardsView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment

/**
 * A memo activity: its two-sided cards (a tap turns a card over), then an end card that offers to
 * go through them again.
 */
class SequenceMemoFragment : SequenceDefaultFragment() {

    override fun analyticsScreenViewName(): String = "SequenceMemo"

    override fun generateEndCard(): CardEndView = CardEndMemoCardsView(requireContext())

    /**
     * The memo's end card keeps the number of cards seen (its score) out of all the cards.
     */
    override fun pageDisplayed(position: Int) {
        super.pageDisplayed(position)
        (endCardView as? CardEndMemoCardsView)?.configureWithResult(sequence.cardsCount, sequence.cardsCount, sequence.viewedCardsCount)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceMemoFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceMemoFragment().apply { arguments = args }
        }
    }
}
