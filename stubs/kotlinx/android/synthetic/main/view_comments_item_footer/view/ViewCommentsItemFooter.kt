// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_comments_item_footer (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_comments_item_footer.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R

val View.likeView: TextView get() = findViewById(R.id.likeView)
val View.answerView: TextView get() = findViewById(R.id.answerView)
val View.dateView: TextView get() = findViewById(R.id.dateView)
