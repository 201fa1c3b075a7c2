// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_comment_image_preview (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_comment_image_preview.view

import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.views.RatioPlaceholderImageView

val View.image: RatioPlaceholderImageView get() = findViewById(R.id.image)
