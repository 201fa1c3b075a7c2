// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_search_item (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_search_item.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.facebook.drawee.view.SimpleDraweeView

val View.searchItemImage: SimpleDraweeView get() = syntheticView(R.id.searchItemImage)
val View.searchItemTitle: TextView get() = syntheticView(R.id.searchItemTitle)
val View.searchItemSubtitle: TextView get() = syntheticView(R.id.searchItemSubtitle)
val View.searchItemContent: TextView get() = syntheticView(R.id.searchItemContent)
val View.searchItemSeparator: View get() = syntheticView(R.id.searchItemSeparator)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
