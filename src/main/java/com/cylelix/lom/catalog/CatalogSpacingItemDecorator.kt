package com.cylelix.lom.catalog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.catalog.categories.CatalogCategoriesSectionAdapter

/**
 * Spacing of the catalog grids: the cards and category cells are spaced by [globalPadding] between
 * them and along the sides of the grid (twice that on tablets), by rows as the grid's span lookup
 * lays them out; the rows that are not cells (section headers, horizontal lists) keep the whole
 * width. Here, the category screen, whose only such rows are its section header.
 */
open class CatalogSpacingItemDecorator(
        private val isTablet: Boolean,
        private val globalPadding: Int,
        protected val adapter: RecyclerView.Adapter<*>,
        private val layoutManager: GridLayoutManager
) : RecyclerView.ItemDecoration() {

    /**
     * Whether the row at [position] is a cell of the grid.
     */
    protected open fun isCell(position: Int): Boolean =
            adapter.getItemViewType(position) != CatalogCategoriesSectionAdapter.SECTION_TYPE

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // No offsets for a view being removed (NO_POSITION), for a position beyond the adapter's
        // count, or for a full-width row.
        if (position == RecyclerView.NO_POSITION || position >= adapter.itemCount || !isCell(position)) {
            return
        }
        val spanCount = layoutManager.spanCount
        val lookup = layoutManager.spanSizeLookup
        val spanIndex = lookup.getSpanIndex(position, spanCount)
        val spanSize = lookup.getSpanSize(position)
        val edge = if (isTablet) 2 * globalPadding else globalPadding
        // Each cell gives up the same width: the outer edges and the gaps are shared among the
        // columns.
        val total = 2 * edge + (spanCount - 1) * globalPadding
        // For example, with 3 columns, globalPadding 10 on a phone: total 40, perColumn 13.33.
        // Left/right insets come out 10/3, 6/6 and 3/10, so every gap is about 10 and every cell
        // gives up 13.
        val perColumn = total.toFloat() / spanCount
        // A cell spanning several columns takes its right inset from its last column.
        val lastColumn = spanIndex + spanSize - 1
        outRect.left = (edge + spanIndex * (globalPadding - perColumn)).toInt()
        outRect.right = (perColumn - (edge + lastColumn * (globalPadding - perColumn))).toInt()
        // Half above and half below: two rows end up globalPadding apart, while the first and last
        // rows get only half of it.
        outRect.top = globalPadding / 2
        outRect.bottom = globalPadding / 2
    }
}
