// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_wall_item_footer (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_wall_item_footer.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.cylelix.lom.R

val View.viewsView: TextView get() = findViewById(R.id.viewsView)
val View.likeView: TextView get() = findViewById(R.id.likeView)
val View.shareView: TextView get() = findViewById(R.id.shareView)
val View.commentView: TextView get() = findViewById(R.id.commentView)
val View.bookmarkView: ImageButton get() = findViewById(R.id.bookmarkView)
