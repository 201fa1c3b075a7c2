// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// fragment_training_detail_settings (the plugin no longer exists): one property per view id, looking the view up by id in
// the fragment's view (null while the fragment has no view, as the plugin's lookup was).
package kotlinx.android.synthetic.main.fragment_training_detail_settings

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.cylelix.lom.R

val Fragment.rootLayout: LinearLayout get() = syntheticView(R.id.rootLayout)

@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.syntheticView(id: Int): T = view?.findViewById<View>(id) as T
