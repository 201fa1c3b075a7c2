// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_header_app_section (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_header_app_section.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R

val View.headerAppSectionTextView: TextView get() = syntheticView(R.id.headerAppSectionTextView)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
