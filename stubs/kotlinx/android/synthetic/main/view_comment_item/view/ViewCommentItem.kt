// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_comment_item (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_comment_item.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.comments.CommentsFooterView
import com.cylelix.lom.views.AvatarLettersView

val View.avatarView: AvatarLettersView get() = findViewById(R.id.avatarView)
val View.authorTextView: TextView get() = findViewById(R.id.authorTextView)
val View.optionsButton: ImageButton get() = findViewById(R.id.optionsButton)
val View.messageTextView: TextView get() = findViewById(R.id.messageTextView)
val View.mediaLayout: FrameLayout get() = findViewById(R.id.mediaLayout)
val View.footerView: CommentsFooterView get() = findViewById(R.id.footerView)
