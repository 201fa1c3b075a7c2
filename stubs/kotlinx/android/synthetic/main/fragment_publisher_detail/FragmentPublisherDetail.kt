// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// fragment_publisher_detail (the plugin no longer exists): one property per view id, looking the view up by id
// in the fragment's view (null while the fragment has no view, as the plugin's lookup was).
package kotlinx.android.synthetic.main.fragment_publisher_detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.views.ExpandableTextView
import com.cylelix.lom.views.HeaderImageView
import com.google.android.material.appbar.AppBarLayout

val Fragment.publisherAppBarLayout: AppBarLayout get() = syntheticView(R.id.publisherAppBarLayout)
val Fragment.publisherCover: HeaderImageView get() = syntheticView(R.id.publisherCover)
val Fragment.publisherDescriptionLayout: ViewGroup get() = syntheticView(R.id.publisherDescriptionLayout)
val Fragment.publisherDescriptionTextView: ExpandableTextView get() = syntheticView(R.id.publisherDescriptionTextView)
val Fragment.publisherDescriptionButton: TextView get() = syntheticView(R.id.publisherDescriptionButton)
val Fragment.publisherRecyclerView: RecyclerView get() = syntheticView(R.id.publisherRecyclerView)

@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.syntheticView(id: Int): T = view?.findViewById<View>(id) as T
