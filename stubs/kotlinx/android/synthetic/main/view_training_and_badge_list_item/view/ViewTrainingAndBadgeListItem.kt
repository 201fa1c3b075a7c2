// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_training_and_badge_list_item (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_training_and_badge_list_item.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.modules.widget.overlapLayout.OverlapLayout

val View.trainingName: TextView get() = findViewById(R.id.trainingName)
val View.trainingCategoryName: TextView get() = findViewById(R.id.trainingCategoryName)
val View.badgeList: OverlapLayout get() = findViewById(R.id.badgeList)
