package com.cylelix.lom.publisher

import androidx.recyclerview.widget.GridLayoutManager
import com.cylelix.lom.catalog.CatalogSpacingItemDecorator

/**
 * Spacing of the publisher's grid: the training cards are spaced as in the catalog, the section
 * headers keep the whole width.
 */
class PublisherSpacingItemDecorator(isTablet: Boolean, globalPadding: Int, adapter: PublisherSectionedAdapter, layoutManager: GridLayoutManager) :
        CatalogSpacingItemDecorator(isTablet, globalPadding, adapter, layoutManager) {

    /**
     * Section headers are not cells, so they get none of the catalog's cell spacing and keep the
     * whole width.
     */
    override fun isCell(position: Int): Boolean = !(adapter as PublisherSectionedAdapter).isSectionHeaderPosition(position)
}
