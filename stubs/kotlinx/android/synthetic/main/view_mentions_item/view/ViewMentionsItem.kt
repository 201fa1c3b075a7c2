// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_mentions_item (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_mentions_item.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.facebook.drawee.view.SimpleDraweeView

val View.avatarView: SimpleDraweeView get() = findViewById(R.id.avatarView)
val View.mentionTextView: TextView get() = findViewById(R.id.mentionTextView)
