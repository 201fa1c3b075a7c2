package com.cylelix.lom.sequences.scroll

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.utils.factories.CardFragmentFactory

/**
 * Pages of a sequence played card by card: one card view per card, then the end card when there
 * is one. notifyDataSetChanged builds every page again, so a replay starts from fresh cards.
 */
class SequenceCardsPagerAdapter(
        private val context: Context,
        private val cards: List<Card>,
        private val endCardView: CardEndView?
) : PagerAdapter() {

    /**
     * For example, 5 cards and an end card give 6 pages, and the end card is at position 5.
     */
    override fun getCount(): Int = cards.size + if (endCardView != null) 1 else 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = if (position < cards.size) {
            // A card with no view gets an empty page, so later positions stay aligned with the
            // cards.
            CardFragmentFactory.fragmentForSequence(context, cards[position]) ?: View(context)
        } else {
            // The same end card view is reused. It is taken out of any former parent first,
            // because a view can have only one parent.
            endCardView!!.also { (it.parent as? ViewGroup)?.removeView(it) }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE

}
