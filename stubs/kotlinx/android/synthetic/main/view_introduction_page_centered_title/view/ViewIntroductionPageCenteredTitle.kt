// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_introduction_page_centered_title (the plugin no longer exists): one property per view id,
// looking the view up by id in the view that holds the layout.
package kotlinx.android.synthetic.main.view_introduction_page_centered_title.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R

val View.titleTextView: TextView get() = findViewById(R.id.titleTextView)
val View.subtitleView: TextView get() = findViewById(R.id.subtitleView)
val View.separatorView: View get() = findViewById(R.id.separatorView)
