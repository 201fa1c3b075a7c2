// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_search_loading (the plugin no longer exists): one property per view id, looking the view up by id
// in the view that holds the layout.
package kotlinx.android.synthetic.main.view_search_loading.view

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.cylelix.lom.R

val View.searchLoading: LottieAnimationView get() = syntheticView(R.id.searchLoading)

@Suppress("UNCHECKED_CAST")
private fun <T : View> View.syntheticView(id: Int): T = findViewById<View>(id) as T
