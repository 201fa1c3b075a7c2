// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_mentioned_users (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_mentioned_users.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R

val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
