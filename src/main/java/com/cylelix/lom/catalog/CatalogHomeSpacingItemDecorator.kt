package com.cylelix.lom.catalog

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Spacing of the trainings tab's grid: only the category cells are spaced, the section headers
 * and the horizontal training lists keep the whole width.
 */
class CatalogHomeSpacingItemDecorator(isTablet: Boolean, globalPadding: Int, adapter: CatalogAdapter, layoutManager: GridLayoutManager) :
        CatalogSpacingItemDecorator(isTablet, globalPadding, adapter, layoutManager) {

    /**
     * Overrides the base test: on this grid, every row type except a category keeps the whole
     * width.
     */
    override fun isCell(position: Int): Boolean = adapter.getItemViewType(position) == CatalogAdapter.VIEW_TYPE_CATEGORY
}
