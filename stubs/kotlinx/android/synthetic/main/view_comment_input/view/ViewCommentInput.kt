// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_comment_input (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_comment_input.view

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import com.cylelix.lom.R
import com.cylelix.lom.comments.views.AttachmentPreviewView
import com.cylelix.lom.comments.views.EditModeView

val View.inputViewRoot: View get() = findViewById(R.id.inputViewRoot)
val View.inputViewSeparator: View get() = findViewById(R.id.inputViewSeparator)
val View.inputView: EditText get() = findViewById(R.id.inputView)
val View.mediaButton: ImageButton get() = findViewById(R.id.mediaButton)
val View.sendButton: ImageButton get() = findViewById(R.id.sendButton)
val View.editModeView: EditModeView get() = findViewById(R.id.editModeView)
val View.attachmentView: AttachmentPreviewView get() = findViewById(R.id.attachmentView)
