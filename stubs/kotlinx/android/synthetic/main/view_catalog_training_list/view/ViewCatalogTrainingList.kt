// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_catalog_training_list (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_catalog_training_list.view

import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.views.EmptiableRecyclerView

val View.catalogTrainingListRecyclerView: EmptiableRecyclerView get() = syntheticView(R.id.catalogTrainingListRecyclerView)
val View.catalogTrainingListPlaceholder: View get() = syntheticView(R.id.catalogTrainingListPlaceholder)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
