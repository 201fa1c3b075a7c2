package com.cylelix.lom.comments

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * Separators between the threads of a comments list, and the indent of what belongs to a comment.
 *
 * A separator (divider, whose height is its intrinsic height, plus dividerSpacing) is drawn under
 * each thread: a top-level comment with its replies summary in a communication or community list
 * (topLevelComments), the parent comment then each reply in a replies list. Replies and replies
 * summaries are indented by subCommentsOffset. The last row gets a separator only when
 * forcesDrawOverLastItem is set, or drawsDivideBetweenTwoLastItems in a list of several rows.
 */
class CommentsItemDecorator(
        context: Context?,
        private val divider: Drawable,
        private val dividerSpacing: Int,
        private val drawsDivideBetweenTwoLastItems: Boolean,
        private val forcesDrawOverLastItem: Boolean,
        private val topLevelComments: Boolean,
        private val subCommentsOffset: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Reserves the indent on the left and the space below a row that the separator drawn in onDraw
     * needs.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or animated out have no adapter position; they get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val row = rowAt(parent, position)
        outRect.left = if (isIndented(row)) subCommentsOffset else 0
        // Must match what onDraw draws: the divider's own height plus dividerSpacing, e.g. 2 + 16
        // = 18 px.
        outRect.bottom = if (hasSeparatorUnder(parent, position)) divider.intrinsicHeight + dividerSpacing else 0
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !hasSeparatorUnder(parent, position)) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Follows the child's margin and translation so the divider moves with animated rows.
            // Half of dividerSpacing goes above the divider: with spacing 16 and height 2, the
            // divider spans 8 to 10 px under the row.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt() + dividerSpacing / 2
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }

    /**
     * With any other adapter every row is null, so nothing is indented or separated.
     */
    private fun rowAt(parent: RecyclerView, position: Int): Any? = (parent.adapter as? CommentsAdapter)?.rowAt(position)

    /**
     * Replies are indented, but not the parent comment that heads a replies thread.
     */
    private fun isIndented(row: Any?): Boolean = row is RepliesSummary || (row is Comment && row.isSubComment && !row.parentComment)

    private fun hasSeparatorUnder(parent: RecyclerView, position: Int): Boolean {
        val count = parent.adapter?.itemCount ?: 0
        val row = rowAt(parent, position)
        // The see-more row and positions with no row never get a separator.
        if (row !is Comment && row !is RepliesSummary) {
            return false
        }
        // The last adapter position, counted with the adapter's itemCount.
        val isLast = position >= count - 1
        if (isLast) {
            // A single-row list gets a separator only when forcesDrawOverLastItem is set.
            return forcesDrawOverLastItem || (drawsDivideBetweenTwoLastItems && count > 1)
        }
        // In a communication or community list, a comment and its replies summary form one thread.
        if (topLevelComments && row is Comment && rowAt(parent, position + 1) is RepliesSummary) {
            return false
        }
        return true
    }
}
