/*
 * Binds a Realm collection of training categories to CatalogCategoryView rows, created with
 * autoUpdate true so collection changes refresh the list. Each bind converts the Realm object
 * through EntitiesFactory to a TrainingCategory, fills the row, then sets a click that opens that
 * category.
 */
package com.cylelix.lom.catalog.categories

import android.view.View
import android.view.ViewGroup
import android.widget.TableRow

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.model.realm.RealmTrainingCategory
import com.cylelix.lom.utils.NavigationUtils

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class CatalogCategoriesAdapter(data: OrderedRealmCollection<RealmTrainingCategory?>)
    : RealmRecyclerViewAdapter<RealmTrainingCategory?, CatalogCategoriesAdapter.CategoryViewHolder>(data, true) {

    companion object {
        /**
         * Returned for every position, so all rows share one view type and one holder kind.
         */
        const val TYPE_CATEGORY = -2
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(category: TrainingCategory) {
            // Set on every bind, replacing the previous listener so a recycled holder opens its
            // current category.
            itemView.setOnClickListener {
                NavigationUtils.showTrainingCategory(category)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoryViewHolder {
        val context = viewGroup.context
        val view = CatalogCategoryView(context)
        val viewHolder = CategoryViewHolder(view)

        // Rows fill the parent width and wrap their content height.
        val layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
        viewHolder.itemView.layoutParams = layoutParams

        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: CategoryViewHolder, position: Int) {
        // The item is converted on each bind rather than cached, so the row always reflects the
        // current Realm data.
        val category = EntitiesFactory.entityForRealmObject(getItem(position)) as TrainingCategory

        val categoryView = viewHolder.itemView as CatalogCategoryView
        categoryView.bind(category)

        viewHolder.setData(category)
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_CATEGORY
    }
}
