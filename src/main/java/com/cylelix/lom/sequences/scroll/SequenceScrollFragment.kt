package com.cylelix.lom.sequences.scroll

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.sequences.SequenceFragment

/**
 * A sequence played card by card: a pager of one card view per card (built by CardFragmentFactory)
 * followed by the end card, in a frame (cardSupportFrameLayout) that can take a panel over the
 * pager, such as the introduction. The cards are generated once per screen, so the pages stay the
 * same when the view is made again (coming back from a correction screen, for one).
 */
open class SequenceScrollFragment : SequenceFragment() {

    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.cardSupportFrameLayout)
    lateinit var cardSupportFrameLayout: FrameLayout

    /**
     * Kept across view recreation so the pages stay the same.
     */
    private var cards: List<Card>? = null

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_scroll

    override fun configureStyle() {}

    /**
     * The cards to show, in their order; all the cards of the sequence by default.
     */
    open fun generateCards(): List<Card> = sequence.cards.list()

    /**
     * The last page, or null for none; the plain end card by default.
     */
    open fun generateEndCard(): CardEndView? = CardEndView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // generateCards runs only once per fragment, not on each new view.
        val cards = this.cards ?: generateCards().also { this.cards = it }
        // The end card is bound before it is paged in: its configuration reads the sequence and
        // its style as soon as it is attached.
        endCardView = generateEndCard()?.also { it.bind(sequence) }
        viewPager.adapter = SequenceCardsPagerAdapter(requireContext(), cards, endCardView)
        if (conclusionIsDisplayed) {
            // Back on a screen whose end was reached: the end page is shown again with the result.
            endCardView?.configureWithViewModel(viewModel)
            // cards.size is the end page's index; false jumps there without animation.
            viewPager.setCurrentItem(cards.size, false)
        }
    }
}
