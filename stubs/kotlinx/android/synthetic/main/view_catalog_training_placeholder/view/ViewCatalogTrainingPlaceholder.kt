// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_catalog_training_placeholder (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_catalog_training_placeholder.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylelix.lom.R
import com.google.android.material.button.MaterialButton

val View.catalogTrainingPlaceholderLayout: ViewGroup get() = syntheticView(R.id.catalogTrainingPlaceholderLayout)
val View.catalogTrainingPlaceholderText: TextView get() = syntheticView(R.id.catalogTrainingPlaceholderText)
val View.catalogTrainingPlaceholderButton: MaterialButton get() = syntheticView(R.id.catalogTrainingPlaceholderButton)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
