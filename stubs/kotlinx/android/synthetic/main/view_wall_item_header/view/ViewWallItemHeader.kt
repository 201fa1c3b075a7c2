// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_wall_item_header (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_wall_item_header.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.views.AvatarLettersView

val View.avatarView: AvatarLettersView get() = findViewById(R.id.avatarView)
val View.authorNameView: TextView get() = findViewById(R.id.authorNameView)
val View.dateView: TextView get() = findViewById(R.id.dateView)
