/*
 * Flattens the catalog into one mixed list for a RecyclerView: a caption string before the current
 * trainings list, then an optional caption and recommended trainings list, then an optional
 * caption followed by one entry per top-level category. getItemViewType picks the row kind from
 * the runtime type of each entry, and onBindViewHolder casts the entry back to that type.
 * configure must run before any other call, because getItemCount and updateRecommendedTrainings
 * read the lateinit fields it sets. updateRecommendedTrainings rebuilds the list but sends
 * positional notifications only for the recommended section.
 */
package com.cylelix.lom.catalog

import android.view.View
import android.view.ViewGroup
import android.widget.TableRow

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.catalog.categories.CatalogCategoryView
import com.cylelix.lom.catalog.trainings.CatalogTrainingListView
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils

import io.realm.RealmResults

class CatalogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list in display order; for example, with no recommended trainings and three
     * categories it holds caption, current list, caption, category, category, category, which is
     * six entries.
     */
    private val data = mutableListOf<Any>()

    /**
     * Records whether the last rebuild included the recommended section, so the next update can
     * tell an insertion from a removal.
     */
    private var hasRecommended = false

    private lateinit var currentTrainings: RealmResults<RealmTraining>
    private lateinit var recommendedTrainings: RealmResults<RealmTraining>
    private lateinit var trainingCategories: List<TrainingCategory>

    fun configure(
        currentTrainings: RealmResults<RealmTraining>,
        recommendedTrainings: RealmResults<RealmTraining>,
        trainingCategories: List<TrainingCategory>
    ) {
        updateData(currentTrainings, recommendedTrainings, trainingCategories)
        notifyDataSetChanged()
    }

    private fun updateData(
        currentTrainings: RealmResults<RealmTraining>,
        recommendedTrainings: RealmResults<RealmTraining>,
        trainingCategories: List<TrainingCategory>
    ) {
        // Cleared on every rebuild so entries from the previous state never linger.
        data.clear()

        this.currentTrainings = currentTrainings
        this.recommendedTrainings = recommendedTrainings
        this.trainingCategories = trainingCategories

        data.add(localized("CatalogueViewController.currentTrainings.caption"))
        data.add(this.currentTrainings)

        // Adding the two recommended entries shifts every category entry down by two positions.
        if (!CollectionUtils.isEmpty(recommendedTrainings)) {
            data.add(localized("CatalogueViewController.recommendedTrainings.caption"))
            data.add(this.recommendedTrainings)
        }

        if (!CollectionUtils.isEmpty(trainingCategories)) {
            data.add(localized("CatalogueViewController.catalogue.caption"))
            data.addAll(trainingCategories)
        }

        hasRecommended = !this.recommendedTrainings.isEmpty()
    }

    /**
     * Keeps the current trainings and categories from the last configure and compares emptiness
     * before and after the rebuild; if emptiness is unchanged, nothing is notified from here.
     */
    fun updateRecommendedTrainings(recommendedTrainings: RealmResults<RealmTraining>) {
        val hadRecommendedTrainings = hasRecommended
        val gotRecommendedTrainings = !recommendedTrainings.isEmpty()
        updateData(currentTrainings, recommendedTrainings, trainingCategories)
        // The recommended section (header + list) sits right after the current trainings section
        if (!hadRecommendedTrainings && gotRecommendedTrainings) {
            // The header and the list land at positions 2 and 3, so rows that were at 2 and beyond
            // move to 4 and beyond.
            notifyItemRangeInserted(2, 2)
            notifyItemChanged(2)
        } else if (hadRecommendedTrainings && !gotRecommendedTrainings) {
            notifyItemRangeRemoved(2, 2)
        }
        hasRecommended = !this.recommendedTrainings.isEmpty()
    }

    /**
     * Views are built in code rather than inflated; an unknown view type, including the -1 from
     * getItemViewType, falls back to a header row.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val params = TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val context = viewGroup.context
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(CatalogSectionHeaderView(context))
            VIEW_TYPE_TRAININGS -> TrainingListViewHolder(CatalogTrainingListView(context))
            VIEW_TYPE_CATEGORY -> CategoryViewHolder(CatalogCategoryView(context))
            else -> HeaderViewHolder(CatalogSectionHeaderView(context))
        }
        // Every row fills the parent width and wraps its content height.
        viewHolder.itemView.layoutParams = params
        return viewHolder
    }

    /**
     * The cast to RealmResults<RealmTraining> cannot be checked at runtime because the generic
     * type argument is erased.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> {
                (viewHolder.itemView as CatalogSectionHeaderView).setTitle(data[position] as String)
            }
            VIEW_TYPE_TRAININGS -> {
                (viewHolder.itemView as CatalogTrainingListView).bind(data[position] as RealmResults<RealmTraining>)
            }
            VIEW_TYPE_CATEGORY -> {
                val category = data[position] as TrainingCategory
                (viewHolder.itemView as CatalogCategoryView).bind(category)
                (viewHolder as CategoryViewHolder).configureWithTrainingCategory(category)
            }
        }
    }

    /**
     * Out-of-range positions and entries of any other type map to -1; the fragment's span lookup
     * also calls this.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position < 0 || position >= data.size -> -1
            data[position] is String -> VIEW_TYPE_HEADER
            data[position] is RealmResults<*> -> VIEW_TYPE_TRAININGS
            data[position] is TrainingCategory -> VIEW_TYPE_CATEGORY
            else -> -1
        }
    }

    override fun getItemCount(): Int {
        // Counts from the source collections rather than data.size: 2 for the current section,
        // plus 2 when recommended trainings exist, plus a caption and one row per category; for
        // example, with recommended trainings and three categories the count is 4 + 1 + 3 = 8.
        var count = if (CollectionUtils.isEmpty(recommendedTrainings)) 2 else 4

        if (!CollectionUtils.isEmpty(trainingCategories)) {
            count += (1 + trainingCategories.size)
        }
        return count
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class TrainingListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun configureWithTrainingCategory(category: TrainingCategory) {
            itemView.setOnClickListener {
                NavigationUtils.showTrainingCategory(category)
            }
        }
    }

    companion object {

        /**
         * The fragment's span lookup compares against these constants, so their values must stay
         * distinct.
         */
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_TRAININGS = 1
        const val VIEW_TYPE_CATEGORY = 2
    }
}
