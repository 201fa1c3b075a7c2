// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// fragment_training_detail_settings (the plugin no longer exists): one property per view id, looking the view up by id in
// the fragment's view. Unlike the plugin's lookup, which gave null, it throws while the fragment has
// no view.
package kotlinx.android.synthetic.main.fragment_training_detail_settings

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.cylelix.lom.R

val Fragment.rootLayout: LinearLayout get() = syntheticView(R.id.rootLayout)

private fun <T : View> Fragment.syntheticView(id: Int): T = requireView().findViewById(id)
