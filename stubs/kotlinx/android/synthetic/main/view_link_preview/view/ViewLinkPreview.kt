// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_link_preview (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_link_preview.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.views.RatioPlaceholderImageView

val View.imageView: RatioPlaceholderImageView get() = findViewById(R.id.imageView)
val View.titleTextView: TextView get() = findViewById(R.id.titleTextView)
val View.descriptionTextView: TextView get() = findViewById(R.id.descriptionTextView)
