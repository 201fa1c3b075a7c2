// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// fragment_search_results (the plugin no longer exists): one property per view id, looking the view up by id
// in the fragment's view (null while the fragment has no view, as the plugin's lookup was).
package kotlinx.android.synthetic.main.fragment_search_results

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.views.NoDataView

val Fragment.rootLayout: View get() = syntheticView(R.id.rootLayout)
val Fragment.noData: NoDataView get() = syntheticView(R.id.noData)
val Fragment.recyclerView: RecyclerView get() = syntheticView(R.id.recyclerView)

@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.syntheticView(id: Int): T = view?.findViewById<View>(id) as T
