// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_sequence_introduction (the plugin no longer exists): one property per view id, looking the
// view up by id in the view that holds the layout.
package kotlinx.android.synthetic.main.view_sequence_introduction.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.views.CountdownView

val View.backgroundImageView: SimpleDraweeView get() = findViewById(R.id.backgroundImageView)
val View.introductionLayout: ViewGroup get() = findViewById(R.id.introductionLayout)
val View.titleTextView: TextView get() = findViewById(R.id.titleTextView)
val View.descriptionTextView: TextView get() = findViewById(R.id.descriptionTextView)
val View.startButton: MaterialButton get() = findViewById(R.id.startButton)
val View.countDownView: CountdownView get() = findViewById(R.id.countDownView)
