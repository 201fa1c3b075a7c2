/*
 * Adapter with zero or one row that shows the title placed between trainings and sub categories in
 * the fragment's ConcatAdapter. setData adds or removes that single row with position-0
 * notifications, and every row reports SECTION_TYPE so the grid can size it to the full width.
 */
package com.cylelix.lom.catalog.categories

import android.view.View
import android.view.ViewGroup
import android.widget.TableRow

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.catalog.CatalogSectionSubCategoriesHeaderView

class CatalogCategoriesSectionAdapter
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    private var sectionString : String? = null

    // Only a change between absent and present is applied; a new non-null title while one is shown
    // keeps the old one, and null while absent does nothing.
    fun setData(data :String?) {
        if (sectionString == null && data != null) {
            sectionString = data
            notifyItemInserted(0)
        } else if (sectionString != null && data == null) {
            sectionString = data
            notifyItemRemoved(0)
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = CatalogSectionSubCategoriesHeaderView(context)

        val viewHolder = HeaderViewHolder(view)
        /**
         * Full-width, content-high row so the title stretches across the grid.
         */
        viewHolder.itemView.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)

        return viewHolder
    }

    override fun getItemCount(): Int {
        return if (sectionString == null) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val headerView = holder.itemView as CatalogSectionSubCategoriesHeaderView
        headerView.setTitle(sectionString)
    }

    override fun getItemViewType(position: Int): Int {
        return SECTION_TYPE
    }

    companion object {
        /**
         * Kept distinct from the -1 type the fragment treats as trainings, since view types are
         * shared across the ConcatAdapter.
         */
        const val  SECTION_TYPE : Int = -3
    }

}
