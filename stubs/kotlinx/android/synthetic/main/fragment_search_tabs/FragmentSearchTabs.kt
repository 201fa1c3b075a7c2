// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// fragment_search_tabs (the plugin no longer exists): one property per view id, looking the view up by id
// in the fragment's view (null while the fragment has no view, as the plugin's lookup was).
package kotlinx.android.synthetic.main.fragment_search_tabs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.cylelix.lom.R
import com.cylelix.lom.views.EmptiableRecyclerView
import com.cylelix.lom.views.EmptyStatePlaceholderView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout

val Fragment.searchEditText: EditText get() = syntheticView(R.id.searchEditText)
val Fragment.searchInputLayout: TextInputLayout get() = syntheticView(R.id.searchInputLayout)
val Fragment.searchLayout: ViewGroup get() = syntheticView(R.id.searchLayout)
val Fragment.tabLayout: TabLayout get() = syntheticView(R.id.tabLayout)
val Fragment.tabSeparator: View get() = syntheticView(R.id.tabSeparator)
val Fragment.recyclerView: EmptiableRecyclerView get() = syntheticView(R.id.recyclerView)
val Fragment.noDataLayout: View get() = syntheticView(R.id.noDataLayout)
val Fragment.noData: EmptyStatePlaceholderView get() = syntheticView(R.id.noData)
val Fragment.loadingProgressLayout: View get() = syntheticView(R.id.loadingProgressLayout)
val Fragment.loadingProgress: LottieAnimationView get() = syntheticView(R.id.loadingProgress)

@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.syntheticView(id: Int): T = view?.findViewById<View>(id) as T
