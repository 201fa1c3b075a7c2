// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// fragment_catalog (the plugin no longer exists): one property per view id, looking the view up by id
// in the fragment's view (null while the fragment has no view, as the plugin's lookup was).
package kotlinx.android.synthetic.main.fragment_catalog

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R

/**
 * Each access looks the view up again; the plugin cached it.
 */
val Fragment.catalogRecyclerView: RecyclerView get() = syntheticView(R.id.catalogRecyclerView)

@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.syntheticView(id: Int): T = view?.findViewById<View>(id) as T
