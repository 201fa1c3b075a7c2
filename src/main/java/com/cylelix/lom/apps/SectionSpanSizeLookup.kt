package com.cylelix.lom.apps

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Section headers of the apps grid take a whole row; the tiles one column each.
 */
class SectionSpanSizeLookup(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // Without an adapter, or for a position outside its items, a position takes one column.
        val adapter = recyclerView.adapter ?: return 1
        if (position < 0 || position >= adapter.itemCount || adapter.getItemViewType(position) != AppsAdapter.TYPE_HEADER) {
            return 1
        }
        // A header spans the grid's full span count; if the layout manager is not a grid, it spans
        // 1.
        return (recyclerView.layoutManager as? GridLayoutManager)?.spanCount ?: 1
    }
}
