package com.cylelix.lom.sequences.toolbox

import android.os.Bundle
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment

/**
 * A tool of a training's toolbox: its cards, to consult. It has no end: the last card is the last
 * page, and it counts as done once every card was seen.
 */
class SequenceToolboxFragment : SequenceDefaultFragment() {

    override fun analyticsScreenViewName(): String = "SequenceToolbox"

    /**
     * There is no end card, so the pager's last page is the sequence's last card.
     */
    override fun generateEndCard(): CardEndView? = null

    override fun pageDisplayed(position: Int) {
        super.pageDisplayed(position)
        // Reaching that card sets conclusionIsDisplayed in place of an end card. With no cards the
        // index is -1, and no page matches.
        if (position == sequence.cards.size - 1) {
            conclusionIsDisplayed = true
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceToolboxFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceToolboxFragment().apply { arguments = args }
        }
    }
}
