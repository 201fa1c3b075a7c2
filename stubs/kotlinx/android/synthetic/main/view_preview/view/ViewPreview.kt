// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_preview (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_preview.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.cylelix.lom.R

val View.mediaContentView: FrameLayout get() = findViewById(R.id.mediaContentView)
val View.closeButton: ImageButton get() = findViewById(R.id.closeButton)
