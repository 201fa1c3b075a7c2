/*
 * Shows one featured communication on the wall as a styled title banner, a cover image, a play
 * icon for video items and a footer. The init block sets a vertical layout, applies the style
 * colours through configureStyle and makes the whole view its own click listener. The child views
 * therefore have to exist by the time init runs. bind fills the views from a Communication and
 * keeps it, so a later tap can open that communication.
 */
package com.cylelix.lom.wall.items.featured

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.wall.items.common.AbstractWallItem
import kotlinx.android.synthetic.main.view_home_featured.view.*

class HomeFeaturedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractWallItem(context, attrs, defStyleAttr), View.OnClickListener {

    // Assigned only in bind. It stays null before the first bind, and a tap then does nothing.
    var communication: Communication? = null
        private set

    init {
        orientation = LinearLayout.VERTICAL
        configureStyle()
        setOnClickListener(this)
    }

    override fun configureStyle() {
        // Background Color
        val color = StyleManager.sharedInstance().colorForKey("wall.featured.title.background")
        // The banner and the footer share the same background colour key.
        homeFeaturedBannerView.setBackgroundColor(color)
        footerView.setBackgroundColor(color)

        // Featured Banner
        homeFeaturedBannerView.style("wall.featured.title.text")
        homeFeaturedImageView.configure(R.dimen.fresco_training_banner_ratio, R.dimen.wall_list_communication_padding)
    }

    override fun getLayout(): Int {
        return R.layout.view_home_featured
    }

    override fun bind(message: Communication) {
        super.bind(message)

        communication = message

        // The footer height is set again on every bind, to the action button size.
        footerView.layoutParams.height = resources.getDimensionPixelSize(R.dimen.wall_footer_actionButton_size)

        homeFeaturedBannerView.text = StringUtils.resolvedStringPlaceholdersInContent(message.title)

        // Featured Image
        val coverPath = Communication.getImageFeaturedForCommunication(message)
        // A null or empty cover path leaves the image view with whatever cover it already had.
        if (!TextUtils.isEmpty(coverPath))
            homeFeaturedImageView.setCover(AssetsManager.sharedInstance(), coverPath)

        // Video items get a play icon and no placeholder. Every other type clears the icon, so a
        // reused view does not keep an icon from an earlier bind.
        when (message.communicationType()) {
            WallItemType.VIDEO -> {
                val drawable = DrawableUtils.getVideoPlayerDrawable(context, R.drawable.ic_player_video)
                homeFeaturedPlayLogoView.setImageDrawable(drawable)
                homeFeaturedImageView.showPlaceholder(false)
            }
            else -> {
                //reset image to null
                homeFeaturedPlayLogoView.setImageDrawable(null)
                homeFeaturedImageView.showPlaceholder(true)
            }
        }

        footerView.removeViewsCount()
    }

    override fun onClick(v: View) {
        communication?.also { NavigationUtils.showCommunications(context, it, 0) }
    }
}
