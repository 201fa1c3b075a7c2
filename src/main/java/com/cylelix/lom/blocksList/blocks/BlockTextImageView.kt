/*
 * Shows an image together with text. The image gets the full width of its parent and the aspect
 * ratio from getImageSize, is loaded through the assets manager, and carries a zoom badge that is
 * hidden for non-zoomable blocks. The text comes from the block's spannable text. Taps on the
 * image go to a private onClick, which opens the full-screen viewer for zoomable blocks.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.RatioPlaceholderImageView

class BlockTextImageView(context: Context) : BlockItemView(context) {

    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager,styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager,isTransition)

        val imageSize = getImageSize()
        // With the 1920x1080 fallback the ratio is about 1.78.
        val ratio = imageSize.x.toFloat() / imageSize.y
        UIUtils.hideViewsOnCondition(!block.isZoomable, this.findViewById<ImageView>(R.id.blockZoom))
        // A colour from the style manager, passed to getRoundDrawable as the badge background
        // behind the tinted zoom icon.
        val backgroundDrawable = styleManager.colorForKey("blocks.image.zoom.background")
        val zoomLayers = arrayOf(DrawableUtils.getRoundDrawable(backgroundDrawable),
            DrawableUtils.getTintedDrawable(this.findViewById<ImageView>(R.id.blockZoom).context, R.drawable.ic_new_zoom, styleManager.colorForKey("blocks.image.zoom.picto")))
        this.findViewById<ImageView>(R.id.blockZoom).setImageDrawable(LayerDrawable(zoomLayers))
        var layoutParms = this.findViewById<RatioPlaceholderImageView>(R.id.blockImage).layoutParams as RelativeLayout.LayoutParams
        // Unlike BlockImageView, no pixel size is computed here: the width follows the parent and
        // the height is left to content, with the ratio passed to configure below.
        layoutParms.width = RelativeLayout.LayoutParams.MATCH_PARENT
        layoutParms.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        this.findViewById<RatioPlaceholderImageView>(R.id.blockImage).configure(ratio, R.drawable.ic_no_image, styleManager.colorForKey("training.image.picto"), styleManager.colorForKey("training.image.background"))
        this.findViewById<RatioPlaceholderImageView>(R.id.blockImage).setImage(assetsManager, DrawableUtils.getUsableImagePath(assetsManager, block.image))

        this.findViewById<RatioPlaceholderImageView>(R.id.blockImage).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@BlockTextImageView.onClick()
                }
            }
        )
         val textView = this.findViewById<TextView>(R.id.blockText)
        textView.setText(block.spannableText(), TextView.BufferType.SPANNABLE)
        // The text colour is fixed to black whatever the style manager or the transition flag
        // says.
        textView.setTextColor(Color.BLACK)
    }


    override fun layoutResource(): Int {
        return BlockType.TEXT_IMAGE.layout
    }

    /**
     * Private copy of BlockImageView's zoom behaviour: only for a zoomable block, it notifies the
     * listener and then opens the full-screen image.
     */
    private fun onClick() {
        if (block.isZoomable) {
            val imageURL = DrawableUtils.getUsableImagePath(assetsManager, block.image)

            blockActionListener?.blockDidDisplayImage(block)
            NavigationUtils.showFullScreenImage(assetsManager, imageURL)
        }
    }
}
