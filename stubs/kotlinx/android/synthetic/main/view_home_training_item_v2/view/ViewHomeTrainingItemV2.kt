// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_home_training_item_v2 (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_home_training_item_v2.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.views.AppCompatProgressBar
import com.facebook.drawee.view.SimpleDraweeView

val View.title: TextView get() = syntheticView(R.id.title)
val View.category: TextView get() = syntheticView(R.id.category)
val View.action: TextView get() = syntheticView(R.id.action)
val View.progressText: TextView get() = syntheticView(R.id.progressText)
val View.banner: TextView get() = syntheticView(R.id.banner)
val View.progressBar: AppCompatProgressBar get() = syntheticView(R.id.progressBar)
val View.image: SimpleDraweeView get() = syntheticView(R.id.image)
val View.picto: ImageView get() = syntheticView(R.id.picto)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
