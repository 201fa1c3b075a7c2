// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_training_detail_actions (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_training_detail_actions.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.views.AppCompatProgressBar

val View.trainingDetailProgressBar: AppCompatProgressBar get() = syntheticView(R.id.trainingDetailProgressBar)
val View.trainingDetailProgressText: TextView get() = syntheticView(R.id.trainingDetailProgressText)
val View.trainingDetailBadgesButton: ImageView get() = syntheticView(R.id.trainingDetailBadgesButton)
val View.trainingDetailRankingButton: ImageView get() = syntheticView(R.id.trainingDetailRankingButton)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
