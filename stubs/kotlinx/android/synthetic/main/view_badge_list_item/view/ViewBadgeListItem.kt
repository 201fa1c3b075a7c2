// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_badge_list_item (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_badge_list_item.view

import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.profile.statistics.BadgeView

val View.badgeIcon: BadgeView get() = findViewById(R.id.badgeIcon)
val View.badgeName: TextView get() = findViewById(R.id.badgeName)
val View.badgeDetail: TextView get() = findViewById(R.id.badgeDetail)
