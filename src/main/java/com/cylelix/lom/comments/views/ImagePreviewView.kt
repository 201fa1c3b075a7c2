/*
 * Card that shows an image attachment's thumbnail and opens the full image on tap. init sets the
 * corner radius and removes elevation. bind must then be called with an ImageMediaData to size the
 * image, load it and wire the click.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.card.MaterialCardView
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.ImageMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_comment_image_preview.view.*

class ImagePreviewView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : MaterialCardView(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()
    private val assetsManager = AssetsManager.defaultInstance()

    init {
        View.inflate(context, R.layout.view_comment_image_preview, this)
        configureStyle()
    }

    private fun configureStyle() {
        setRadius(resources.getDimensionPixelSize(R.dimen.wall_comment_media_corner_radius).toFloat())
        cardElevation = 0f
    }

    // The cast makes ImageMediaData a precondition: any other MediaData subtype throws
    // ClassCastException here.
    fun bind(media: MediaData) {
        media as ImageMediaData
        // The aspect ratio is width over height in float, so 800 by 600 gives 1.333. The no-image
        // drawable and the two training.image colours make up the placeholder look.
        this.image.configure(media.mediaWidth.toFloat() / media.mediaHeight,
                R.drawable.ic_no_image,
                styleManager.colorForKey("training.image.picto"),
                styleManager.colorForKey("training.image.background"))
        this.assetsManager.setImageFromFileFresco(media.thumbnailURL, this.image)
        this.onClick {
            NavigationUtils.showFullScreenImage(assetsManager, media.mediaURL)
        }
    }

}
