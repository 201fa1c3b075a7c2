/*
 * Backs the search result list. setResultData replaces the rows with one localized section title
 * followed by the result items. String rows become section headers and every other row becomes a
 * SearchItemView. Row count and view types come from the shared data list, which InfiniteAdapter
 * reads through getCount and getViewType. Tapping an item routes by its search type, either to
 * DeeplinkManager with the item's launch URL or to a detail fragment, and reports the tap to
 * Analytics.
 */
package com.cylelix.lom.search.list

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.search.learningObject.LearningObjectDetailFragment
import com.cylelix.lom.search.learningObject.SearchItem
import com.cylelix.lom.search.views.SearchItemView
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.search.views.SearchSectionView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wsTom.services.api.Analytics

class SearchV2Adapter : InfiniteAdapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the header title at index 0 and the items after it; the class of each element decides
     * its row type.
     */
    private val data: MutableList<Any> = mutableListOf()
    private var query: String = ""

    /**
     * Replaces all rows. Null or empty data leaves the list empty with no header; three items give
     * four rows, with the header at position 0 and the items at 1 to 3.
     */
    fun setResultData(type: SearchType, data: List<Any>?, query: String) {
        this.query = query
        this.data.clear()

        if (!data.isNullOrEmpty()) {
            this.data.add(type.localizableKey.localized())
            this.data.addAll(data)
        }

        notifyDataSetChanged()
    }

    class SearchViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Any view type other than TYPE_ITEM gets a section header view.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            TYPE_ITEM -> SearchItemView(parent.context)
            else -> SearchSectionView(parent.context)
        }

        return SearchViewHolder(view).apply {
            this.itemView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Positions at or past the data size are left unbound and skip the super call.
        if (position >= data.size) return

        val item = data[position]
        // With four rows, only position 3 counts as last, which hides that item's separator.
        val lastCell = data.size == (position + 1)

        when (getItemViewType(position)) {
            TYPE_ITEM -> {
                val searchItem = item as SearchItem
                val view = viewHolder.itemView as SearchItemView

                view.configure(searchItem, lastCell)

                view.setOnClickListener { v -> onClick(v, searchItem) }
            }
            TYPE_HEADER -> {
                val title = item as String
                val view = viewHolder.itemView as SearchSectionView
                view.setText(title)
            }
        }

        super.onBindViewHolder(viewHolder, position)
    }

    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = LoadingViewHolder(SearchLoadingView(parent.context))

    override fun getCount(): Int = data.size

    override fun getVisibleThreshold(): Int = 2

    /**
     * Any String element is treated as a header, so result items must not be Strings.
     */
    override fun getViewType(position: Int) = when (data[position]) {
        is String -> TYPE_HEADER
        else -> TYPE_ITEM
    }

    /**
     * Types with no branch here do nothing when tapped.
     */
    private fun onClick(view: View, searchItem: SearchItem) {
        when (searchItem.searchType()) {
            SearchType.TRAININGS -> onTrainingClick(view, searchItem)
            SearchType.ARTICLES -> onArticleClick(view, searchItem)
            SearchType.TOOLBOXES -> onToolboxClick(view, searchItem)
            SearchType.EXTERNAL -> onExternalClick(view, searchItem)
            else -> { }
        }
    }

    private fun onTrainingClick(view: View, searchItem: SearchItem) {
        // A missing launch URL is passed as an empty string, and the detail event is logged only
        // when DeeplinkManager reports the link as handled.
        val processed = DeeplinkManager.process(view.context, searchItem.launchUrl ?: "")
        if (processed) {
            Analytics.focusedSearchDetail(searchItem.identifier)
        }
    }

    private fun onArticleClick(view: View, searchItem: SearchItem) {
        val processed = DeeplinkManager.process(view.context, searchItem.launchUrl ?: "")
        if (processed) {
            Analytics.focusedSearchDetail(searchItem.identifier)
        }
    }

    private fun onToolboxClick(view: View, searchItem: SearchItem) {
        val processed = DeeplinkManager.process(view.context, searchItem.launchUrl ?: "")
        if (processed) {
            Analytics.focusedSearchDetail(searchItem.identifier)
        }
    }

    /**
     * Unlike the other types, external items open a detail fragment directly and always log the
     * event.
     */
    private fun onExternalClick(v: View, searchItem: SearchItem) {
        NavigationUtils.showFragment(LearningObjectDetailFragment.newInstance(searchItem))
        Analytics.focusedSearchDetail(searchItem.identifier)
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM   = 2
    }
}
