/*
 * HomeCarouselView does nothing until refreshFeaturedContent is called. That call reads the
 * featured rows from the default Realm, turns them into Communication entities and hands them to
 * the pager's adapter, then rebuilds one dot per page and colours them for the current page. From
 * then on the page-change callback recolours the dots on each swipe.
 */
package com.cylelix.lom.wall.items.featured

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * The wall's carousel of featured communications: one HomeFeaturedView per page, with a dot per
 * page under them.
 */
class HomeCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val styleManager = StyleManager.sharedInstance()
    private val pager: ViewPager2
    private val indicatorLayout: LinearLayout
    /**
     * The adapter starts empty, so the pager shows no pages until the first refresh.
     */
    private val adapter = FeaturedAdapter()

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_home_carousel, this)
        pager = findViewById(R.id.featuredPager)
        indicatorLayout = findViewById(R.id.pageIndicatorLayout)
        pager.adapter = adapter
        // Colours the dots again each time a page settles, whether it was swiped or set from code.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateIndicators(position)
            }
        })
    }

    /**
     * Shows the featured communications stored.
     */
    fun refreshFeaturedContent() {
        val featured = Communication.featuredCommunications(RealmManager.getDefaultRealm())
                .map { EntitiesFactory.entityForRealmObject<Communication>(it) }
        adapter.setData(featured)
        buildIndicators(featured.size)
        // If the current page is beyond the new count, no dot matches it and every dot takes the
        // default colour.
        updateIndicators(pager.currentItem)
    }

    private fun buildIndicators(count: Int) {
        indicatorLayout.removeAllViews()
        // With zero pages or one page the dots are hidden, since there is nothing to switch to.
        indicatorLayout.visibility = if (count > 1) View.VISIBLE else View.GONE
        // Each dot is 6 dp square with 3 dp of margin on each side, so the centres of neighbouring
        // dots are 12 dp apart.
        val size = UIUtils.dpToPx(context, 6f)
        val margin = UIUtils.dpToPx(context, 3f)
        repeat(count) {
            indicatorLayout.addView(View(context), LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) })
        }
    }

    private fun updateIndicators(selected: Int) {
        for (index in 0 until indicatorLayout.childCount) {
            val color = styleManager.colorForKey(if (index == selected) "wall.communications.footer.icon.selected" else "wall.communications.footer.icon.default")
            indicatorLayout.getChildAt(index).background = DrawableUtils.getRoundDrawable(color)
        }
    }

    /**
     * The adapter keeps its own list, filled through setData. notifyDataSetChanged rebinds every
     * page because the old and new lists are not compared.
     */
    private class FeaturedAdapter : RecyclerView.Adapter<FeaturedAdapter.PageHolder>() {
        private val communications = mutableListOf<Communication>()

        fun setData(data: List<Communication>) {
            communications.clear()
            communications.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val view = HomeFeaturedView(parent.context)
            // ViewPager2 requires its pages to fill the pager in both directions.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return PageHolder(view)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            (holder.itemView as HomeFeaturedView).bind(communications[position])
        }

        override fun getItemCount(): Int = communications.size

        class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
