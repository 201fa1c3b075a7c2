/*
 * Holds a mixed list of rows and maps each row's class to a view type and an item view: Comment,
 * RepliesSummary, and anything else as the see-more row. updateList replaces every row and redraws
 * the whole list, while refreshItem swaps a single comment in place. Binding casts holder.itemView
 * by the row's class, so getViewType, onCreateView and onBindViewHolder must keep the same
 * mapping. rowAt returns null past the data, for the loading row.
 */
package com.cylelix.lom.comments

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.comments.items.CommentItem
import com.cylelix.lom.comments.items.RepliesSummaryItem
import com.cylelix.lom.comments.items.SeeMoreItem
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.events.comments.SeePreviousCommentsEvent
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wall.WallActivity
import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * The rows of a comments thread (CommentsViewModel.processedComments): comments, replies
 * summaries and the row loading the previous comments.
 */
class CommentsAdapter : InfiniteAdapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are stored as Any; only their class decides the view type and the binding.
     */
    private val data = mutableListOf<Any>()

    fun updateList(rows: List<Any>) {
        data.clear()
        data.addAll(rows)
        notifyDataSetChanged()
    }

    /**
     * Shows comment (as it is now) at position.
     */
    fun refreshItem(comment: Comment, position: Int) {
        // A position outside the current rows is ignored instead of throwing.
        if (position in data.indices) {
            data[position] = comment
            notifyItemChanged(position)
        }
    }

    override fun getCount(): Int = data.size

    /**
     * The row at position, or null for the loading row.
     */
    fun rowAt(position: Int): Any? = data.getOrNull(position)

    /**
     * Any row that is neither a Comment nor a RepliesSummary is shown as the see-more row.
     */
    override fun getViewType(position: Int): Int = when (data[position]) {
        is Comment -> TYPE_COMMENT
        is RepliesSummary -> TYPE_REPLIES_SUMMARY
        else -> TYPE_SEE_MORE
    }

    /**
     * The loading row wraps a SearchLoadingView in the same holder class; it is not one of the
     * three row types.
     */
    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = CommentViewHolder(SearchLoadingView(parent.context))

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = when (viewType) {
            TYPE_COMMENT -> CommentItem(parent.context)
            TYPE_REPLIES_SUMMARY -> RepliesSummaryItem(parent.context)
            else -> SeeMoreItem(parent.context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on onCreateView having built the item view that matches this row's type.
        when (val row = data[position]) {
            is Comment -> (holder.itemView as CommentItem).bind(row, position)
            is RepliesSummary -> (holder.itemView as RepliesSummaryItem).bind(row)
            else -> (holder.itemView as SeeMoreItem).let { seeMore ->
                seeMore.bind()
                // Outside the wall activity, the comments screen loads the previous comments.
                if (seeMore.context !is WallActivity) {
                    seeMore.onClick { postEvent(SeePreviousCommentsEvent()) }
                }
            }
        }
        super.onBindViewHolder(holder, position)
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val TYPE_COMMENT = 1
        private const val TYPE_REPLIES_SUMMARY = 2
        private const val TYPE_SEE_MORE = 3
    }
}
