/*
 * Merges the trainings of a PublisherTrainingsAdapter and section header rows into one list for a
 * RecyclerView. Each position is either a header, at a visible section's sectionedPosition, or a
 * training, found in the trainings by subtracting the headers before it. View types, view holders
 * and binding of trainings are passed to the base adapter. setSections and every change of the
 * base adapter recompute the visible sections and refresh the whole list.
 */
package com.cylelix.lom.publisher

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.catalog.CatalogSectionHeaderView

/**
 * The publisher's trainings ([baseAdapter]) with section headers put among them: a section's
 * header comes before the training at its firstPosition. Headers are shown while there are
 * trainings (a section starting past the last training has none to head), and follow the
 * trainings' changes.
 */
class PublisherSectionedAdapter(
        private val recyclerView: RecyclerView,
        private val baseAdapter: PublisherTrainingsAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Section(val firstPosition: Int, val title: CharSequence) {
        /**
         * Where the header is, the headers before it counted.
         */
        internal var sectionedPosition = 0
    }

    class SectionViewHolder(val headerView: CatalogSectionHeaderView) : RecyclerView.ViewHolder(headerView)

    private var sections: List<Section> = emptyList()
    private var visibleSections: List<Section> = emptyList()

    init {
        /**
         * Every kind of change, ranges included, is handled as a full change, because the visible
         * sections depend on the item count and the positions of all later rows shift.
         */
        baseAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateVisibleSections()
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
        })
    }

    fun setSections(sections: List<Section>) {
        // Sorted so that a section's index among the visible ones is the number of headers before
        // it.
        this.sections = sections.sortedBy { it.firstPosition }
        updateVisibleSections()
        notifyDataSetChanged()
    }

    private fun updateVisibleSections() {
        val count = baseAdapter.itemCount
        // Sections at or past the item count are dropped; with no trainings there are no headers
        // at all.
        visibleSections = sections.filter { it.firstPosition < count }
        // Example: sections at 0 and 3 with 5 trainings get sectionedPositions 0 and 4, since the
        // second header comes after the first header and the trainings at 0, 1 and 2.
        visibleSections.forEachIndexed { index, section -> section.sectionedPosition = section.firstPosition + index }
    }

    fun isSectionHeaderPosition(position: Int): Boolean = visibleSections.any { it.sectionedPosition == position }

    /**
     * The position in the trainings of the row at [sectionedPosition] (not a header).
     */
    fun sectionedPositionToPosition(sectionedPosition: Int): Int =
            sectionedPosition - visibleSections.count { it.sectionedPosition < sectionedPosition }

    /**
     * One row per training plus one per visible header: 5 trainings and 2 headers give 7 rows.
     */
    override fun getItemCount(): Int = baseAdapter.itemCount + visibleSections.size

    /**
     * Example, with headers at 0 and 4: position 5 has two headers before it, so it maps to
     * training 3.
     */
    override fun getItemViewType(position: Int): Int =
            if (isSectionHeaderPosition(position)) SECTION_TYPE else baseAdapter.getItemViewType(sectionedPositionToPosition(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == SECTION_TYPE) {
            val headerView = CatalogSectionHeaderView(parent.context)
            headerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return SectionViewHolder(headerView)
        }
        return baseAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SectionViewHolder) {
            // The title is looked up again by position, as the holder keeps no reference to its
            // section.
            visibleSections.firstOrNull { it.sectionedPosition == position }?.let { holder.headerView.setTitle(it.title.toString()) }
        } else {
            // Every row that is not a header is bound by the base adapter at its position in the
            // trainings; the cast expects each such holder to be a TrainingViewHolder.
            baseAdapter.onBindViewHolder(holder as PublisherTrainingsAdapter.TrainingViewHolder, sectionedPositionToPosition(position))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The base adapter is reached only through this adapter, so the attachment is passed on to
        // it.
        baseAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The base adapter is detached first, the reverse of the attach order.
        baseAdapter.onDetachedFromRecyclerView(recyclerView)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    companion object {
        const val SECTION_TYPE = Int.MIN_VALUE
    }
}
