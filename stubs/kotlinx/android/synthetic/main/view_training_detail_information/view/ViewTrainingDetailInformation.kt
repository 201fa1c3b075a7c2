// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_training_detail_information (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_training_detail_information.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.views.ExpandableTextView

val View.trainingDetailPublisherLayout: ViewGroup get() = syntheticView(R.id.trainingDetailPublisherLayout)
val View.trainingDetailPublisherCaption: TextView get() = syntheticView(R.id.trainingDetailPublisherCaption)
val View.trainingDetailPublisherName: TextView get() = syntheticView(R.id.trainingDetailPublisherName)
val View.trainingDetailDiscourseButton: TextView get() = syntheticView(R.id.trainingDetailDiscourseButton)
val View.trainingDetailInformationLayout: ViewGroup get() = syntheticView(R.id.trainingDetailInformationLayout)
val View.trainingDetailDescription: ExpandableTextView get() = syntheticView(R.id.trainingDetailDescription)
val View.trainingDetailDescriptionButton: TextView get() = syntheticView(R.id.trainingDetailDescriptionButton)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
