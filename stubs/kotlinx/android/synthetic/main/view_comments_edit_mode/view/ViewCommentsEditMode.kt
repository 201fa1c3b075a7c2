// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_comments_edit_mode (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_comments_edit_mode.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.cylelix.lom.R

val View.closeEditModeButton: ImageButton get() = findViewById(R.id.closeEditModeButton)
val View.editModeTextView: TextView get() = findViewById(R.id.editModeTextView)
