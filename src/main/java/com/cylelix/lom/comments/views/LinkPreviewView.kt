/*
 * Bordered card previewing a link attachment, with a square thumbnail, an optional title and
 * description, and a tap that opens the link. init styles both texts and draws a 1dp border in the
 * configured colour. bind then fills the content from a LinkMediaData and sets the click action.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.card.MaterialCardView
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.extensions.setMaxLinesToEllipsize
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.openUrl.OpenUrlManager
import kotlinx.android.synthetic.main.view_link_preview.view.*

class LinkPreviewView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : MaterialCardView(context, attrs, defStyleAttr) {

    private val assetsManager = AssetsManager.sharedInstance()
    private val styleManager = StyleManager.sharedInstance()

    init {
        View.inflate(context, R.layout.view_link_preview, this)
        configureStyle()
    }

    private fun configureStyle() {
        this.titleTextView.style("wall.comments.items.link.title.text")
        this.descriptionTextView.style("wall.comments.items.link.description.text")
        setRadius(resources.getDimensionPixelSize(R.dimen.wall_comment_media_corner_radius).toFloat())
        cardElevation = 0f
        strokeWidth = UIUtils.dpToPx(context, 1f)
        strokeColor = styleManager.colorForKey("wall.comments.items.link.border")
    }

    fun bind(media: MediaData) {
        // Casting requires a LinkMediaData; any other MediaData type throws ClassCastException
        // here.
        media as LinkMediaData
        // A ratio of 1f keeps the thumbnail square, with the link icon as its placeholder
        // drawable.
        this.imageView.configure(1f,
                R.drawable.ic_link,
                styleManager.colorForKey("training.image.picto"),
                styleManager.colorForKey("training.image.background"))
        this.assetsManager.setImageFromFileFresco(media.thumbnailURL, this.imageView)

        // Only a null title hides the text view; an empty string still leaves it visible. The
        // explicit visible() call means a view hidden by an earlier bind with no title is shown
        // again.
        media.title?.let { title ->
            titleTextView.visible()
            this.titleTextView.styleWithParser(title, "wall.comments.items.link.title.text")
        } ?: this.titleTextView.gone()

        // Same rule as the title: a null description hides the view and anything else shows it.
        media.description?.let { description ->
            descriptionTextView.visible()
            this.descriptionTextView.styleWithParser(description, "wall.comments.items.link.description.text")
        } ?: this.descriptionTextView.gone()

        // Applied after the description is set, whether or not the description is shown.
        this.descriptionTextView.setMaxLinesToEllipsize()

        onClick {
            // The link's title, possibly null, is passed along with its URL.
            OpenUrlManager.sharedInstance().showInChromeCustomTabsIfAvailable(context, media.mediaURL, media.title, true, true, false)
        }
    }

}
