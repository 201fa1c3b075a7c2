package com.cylelix.lom.views.itemDecorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing of [spacing] pixels between the cells of a grid of [spanCount] columns (the grid's
 * own span sizes are followed when it has a span lookup); [includeEdge] adds the spacing along the
 * left and right sides too, [includeVerticalEdges] above the first row and below the last one.
 */
class SpacingItemDecorator(
        private val spacing: Int,
        private val spanCount: Int,
        private val includeEdge: Boolean,
        private val includeVerticalEdges: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val itemCount = parent.adapter?.itemCount ?: 0
        val layoutManager = parent.layoutManager as? GridLayoutManager
        // The grid's own span count wins. spanCount serves only when the layout manager is not a
        // GridLayoutManager, and must then be above 0.
        val columns = layoutManager?.spanCount ?: spanCount
        val lookup = layoutManager?.spanSizeLookup
        val spanIndex = lookup?.getSpanIndex(position, columns) ?: position % columns
        val spanSize = lookup?.getSpanSize(position) ?: 1
        val row = lookup?.getSpanGroupIndex(position, columns) ?: position / columns
        // lastRow is the span group of the last item, or 0 when there are no items.
        val lastRow = if (itemCount == 0) 0 else lookup?.getSpanGroupIndex(itemCount - 1, columns) ?: (itemCount - 1) / columns

        if (includeEdge) {
            // The shares on both sides of each gap add up to spacing. Example: spacing 12 in 3
            // columns gives left/right 12/4, 8/8, 4/12 with edges, and 0/8, 4/4, 8/0 without.
            outRect.left = spacing - spanIndex * spacing / columns
            outRect.right = (spanIndex + spanSize) * spacing / columns
        } else {
            outRect.left = spanIndex * spacing / columns
            outRect.right = spacing - (spanIndex + spanSize) * spacing / columns
        }
        // Rows are separated by the bottom offset alone. The vertical edges add spacing above row
        // 0 and below the last row.
        outRect.top = if (row == 0) (if (includeVerticalEdges) spacing else 0) else 0
        outRect.bottom = if (row == lastRow) (if (includeVerticalEdges) spacing else 0) else spacing
    }
}
