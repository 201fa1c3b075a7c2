// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_replies_summary (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_replies_summary.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.views.AvatarLettersView

val View.avatarView: AvatarLettersView get() = findViewById(R.id.avatarView)
val View.contentTextView: TextView get() = findViewById(R.id.contentTextView)
