/*
 * A vertical container that holds a horizontal list of trainings, with a placeholder view
 * registered as the list's empty view. The layout manager, empty view and item spacing are set up
 * once, at construction. Each call to bind builds a new CatalogTrainingsAdapter over the given
 * Realm results and attaches it, replacing any earlier adapter.
 */
package com.cylelix.lom.catalog.trainings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylelix.lom.R
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator
import io.realm.RealmResults
import kotlinx.android.synthetic.main.view_catalog_training_list.view.*

class CatalogTrainingListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    // Assigned only in bind. Reading it before bind has run throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: CatalogTrainingsAdapter

    init {
        init(context)
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.view_catalog_training_list, this)
        this.orientation = VERTICAL
        configureStyle()
    }

    private fun configureStyle() {
        catalogTrainingListRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        catalogTrainingListRecyclerView.setEmptyView(catalogTrainingListPlaceholder)
        val margin = resources.getDimensionPixelSize(R.dimen.multi_home_list_item_spacing)
        // Item spacing comes from a dimension resource. Both the start and end margin flags are
        // passed as false.
        catalogTrainingListRecyclerView.addItemDecoration(DividerItemDecorator(context, margin, startMargin = false, endMargin = false))
    }

    fun bind(realmTrainings: RealmResults<RealmTraining>) {
        // A new adapter is created on every bind rather than being given new data, so repeated
        // binds discard the previous adapter.
        this.adapter =  CatalogTrainingsAdapter(realmTrainings)
        catalogTrainingListRecyclerView.adapter = this.adapter
    }
}
