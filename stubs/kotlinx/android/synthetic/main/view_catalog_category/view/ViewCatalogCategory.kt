// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_catalog_category (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_catalog_category.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.facebook.drawee.view.SimpleDraweeView

val View.catalogCategoryName: TextView get() = syntheticView(R.id.catalogCategoryName)
val View.catalogCategoryImage: SimpleDraweeView get() = syntheticView(R.id.catalogCategoryImage)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
