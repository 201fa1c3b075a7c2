// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_reminders_settings (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_reminders_settings.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.cylelix.lom.R

val View.switchButton: SwitchCompat get() = findViewById(R.id.switchButton)
val View.subtitleLayout: View get() = findViewById(R.id.subtitleLayout)
val View.subtitle: TextView get() = findViewById(R.id.subtitle)
val View.actionButton: Button get() = findViewById(R.id.actionButton)
