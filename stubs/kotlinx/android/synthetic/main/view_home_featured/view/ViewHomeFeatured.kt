// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// view_home_featured (the plugin no longer exists): one property per view id, looking the view up by id in
// the view that holds the layout.
package kotlinx.android.synthetic.main.view_home_featured.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.views.HeaderImageView
import com.cylelix.lom.wall.items.common.WallItemFooterView

val View.homeFeaturedBannerView: TextView get() = findViewById(R.id.homeFeaturedBannerView)
val View.homeFeaturedImageView: HeaderImageView get() = findViewById(R.id.homeFeaturedImageView)
val View.homeFeaturedPlayLogoView: ImageView get() = findViewById(R.id.homeFeaturedPlayLogoView)
val View.footerView: WallItemFooterView get() = findViewById(R.id.footerView)
