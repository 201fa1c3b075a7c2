/*
 * Wraps one attachment's view in a container with a close button. configureWithMedia adds the view
 * from mediaData.createView into mediaContentView, giving link media their own layout params
 * first. It then builds the close button's circular icon from three layered drawables coloured
 * through StyleManager keys and binds closeMediaListener(mediaData) to it.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.cylelix.lom.R
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_preview.view.*

class MediaPreviewContainerView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()

    init {
        inflate(context, R.layout.view_preview, this)
    }

    fun configureWithMedia(mediaData: MediaData, isOnCommentsList: Boolean) {

        // Link previews fill the width, offset from the top and the right
        if (mediaData is LinkMediaData) {
            mediaContentView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                // Inside the inner apply, this is the margin in whole pixels, while setMargins
                // still resolves to the outer LayoutParams. The result is left 0, top m, right m,
                // bottom 0, so m = 8 gives (0, 8, 8, 0).
                resources.getDimension(R.dimen.wall_comment_input_preview_container_margin).toInt().apply {
                    setMargins(0, this, this, 0)
                }
            }
        }

        // Non-link media keep the layout params from view_preview, and isOnCommentsList is passed
        // unchanged to createView.
        this.mediaContentView.addView(mediaData.createView(context, isOnCommentsList))

        // Configure Close button
        val borderDrawable = DrawableUtils.getRoundDrawable(styleManager.colorForKey("wall.comments.input.preview.close.border"))
        val backgroundDrawable = DrawableUtils.getRoundDrawable(styleManager.colorForKey("wall.comments.input.preview.close.background"))
        val iconDrawable = DrawableUtils.getTintedDrawable(context, R.drawable.ic_close_black_24dp, styleManager.colorForKey("wall.comments.input.preview.close.icon"))

        val layerOne: Drawable = borderDrawable
        val layerTwo: Drawable = InsetDrawable(backgroundDrawable, resources.getDimensionPixelSize(R.dimen.wall_comment_input_preview_close_border_size))
        val layerThree: Drawable = InsetDrawable(iconDrawable, resources.getDimensionPixelSize(R.dimen.wall_comment_input_preview_close_picto_padding))

        // Layers draw in array order, bottom first. The border circle is drawn first, then the
        // background circle inset by the border size, so a 2px inset leaves a 2px ring visible.
        // The icon, inset by the picto padding, is drawn on top.
        val finalDrawable: Drawable = LayerDrawable(arrayOf(layerOne, layerTwo, layerThree))
        this.closeButton.setImageDrawable(finalDrawable)
        this.closeButton.onClick(clickListener = closeMediaListener(mediaData))
    }
}
