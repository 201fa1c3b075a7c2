/*
 * Renders an image block in one of two ways: a tinted picto resource sized from the block's own
 * dimensions, or a loaded image asset scaled from a 375-wide reference screen to this view's width
 * and then capped to the container. configureWithBlockAndBackgroundColor picks the path. For an
 * asset, sizing runs inside the callback given to UIUtils.postOnGlobalLayout, where
 * scaleToIPhoneRatio and then constraintToScreenSize read measuredWidth. Taps on the image go
 * through onClick, which subclasses may override, as they may placeholderPicto.
 */
package com.cylelix.lom.blocksList.blocks

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import butterknife.BindView

import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.tom.cylelix.R

open class BlockImageView(context: Context) : BlockItemView(context) {
    companion object {
        /**
         * Reference width that the stored image sizes are expressed in; scaleToIPhoneRatio divides
         * by it.
         */
        private const val IPHONE_SCREEN_WIDTH = 375
    }

    @BindView(R.id.blockImage)
    lateinit var blockImage: RatioPlaceholderImageView

    @BindView(R.id.blockZoom)
    lateinit var blockZoom: ImageView

    @BindView(R.id.blockLayout)
    lateinit var blockLayout: RelativeLayout

    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager,styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager,styleManager, isTransition)
        // A pictoRes other than -1 selects the picto path: no asset is loaded, no screen scaling
        // happens, and the layout size is the block's imageWidth and imageHeight truncated to
        // ints.
        if (block.pictoRes != -1) {
            // Width and height are Doubles, so the ratio keeps its fraction, e.g. 300.0 / 200.0
            // gives 1.5.
            blockImage.configure((block.imageWidth / block.imageHeight).toFloat(), placeholderPicto, 0, 0)
            val drawable = ContextCompat.getDrawable(context, block.pictoRes)
            DrawableUtils.tintDrawable(drawable, block.pictoColor)
            blockImage.setImageDrawable(drawable)
            val layoutParams = blockImage.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = block.imageWidth.toInt()
            layoutParams.height = block.imageHeight.toInt()
        } else {
            // The sizing below depends on measuredWidth, which stays 0 until this view has been
            // measured, so it is done inside this callback rather than immediately.
            UIUtils.postOnGlobalLayout(this) {
                // originalSize contains values for a 375 wide iPhone, we have to scale it according to our screen size
                val originalSize = getImageSize()
                // Example: a 300x200 original with measuredWidth 750 scales to 600x400. With 30 px
                // of padding on each side the container is 690 wide, so a fit-width block becomes
                // 690x460. Any other block stays 600x400 as long as 400 is under 38% of the screen
                // height.
                val imageSize = constraintToScreenSize(scaleToIPhoneRatio(originalSize))
                val ratio = imageSize.x.toFloat() / imageSize.y
                val layoutParams = blockImage.layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = imageSize.x
                layoutParams.height = imageSize.y
                blockImage.configure(ratio, placeholderPicto,
                styleManager.colorForKey("training.image.picto"), styleManager.colorForKey("training.image.background"))
                // The zoom badge is hidden for non-zoomable blocks, matching onClick, which
                // ignores their taps.
                UIUtils.hideViewsOnCondition(!block.isZoomable, blockZoom)
                blockImage.setImage(assetsManager, DrawableUtils.getUsableImagePath(assetsManager, block.image))
                val layers = arrayOf(DrawableUtils.getRoundDrawable(styleManager.colorForKey("blocks.image.zoom.background")), DrawableUtils.getTintedDrawable(context, com.cylelix.lom.R.drawable.ic_new_zoom,
                    styleManager.colorForKey("blocks.image.zoom.picto")))
                blockZoom.setImageDrawable(LayerDrawable(layers))
            }
        }
        // Set on both paths; taps on non-zoomable blocks reach onClick but do nothing.
        blockImage.setOnClickListener { onClick() }
    }

    override fun layoutResource(): Int {
        return BlockType.IMAGE.layout
    }

    /**
     * Fit-width blocks are scaled up or down to exactly the container width. Other blocks are
     * first shrunk to 38% of the screen height if taller, then shrunk again if still wider than
     * the container, so neither step enlarges them. The aspect ratio is kept up to int truncation.
     */
    private fun constraintToScreenSize(imageSize: Point): Point {
        val resizedSize = Point(imageSize)
        val containerWidth = this.measuredWidth - blockLayout.paddingLeft - blockLayout.paddingRight
        // The view's context must be an Activity or this cast throws.
        val maxImageHeight = ((UIUtils.getScreenHeight(context as Activity)) * 0.38f).toInt()
        if (block.isFitWidth) {
            val ratio = resizedSize.x.toFloat() / containerWidth
            resizedSize.x = (resizedSize.x / ratio).toInt()
            resizedSize.y = (resizedSize.y / ratio).toInt()
        } else {

            if (resizedSize.y > maxImageHeight) {
                // imageSize and resizedSize still hold equal values here, so dividing the input
                // gives the same result as dividing the copy.
                val ratio = imageSize.y.toFloat() / maxImageHeight
                resizedSize.x = (imageSize.x / ratio).toInt()
                resizedSize.y = (imageSize.y / ratio).toInt()
            }

            if (resizedSize.x > containerWidth) {
                val ratio = resizedSize.x.toFloat() / containerWidth
                resizedSize.x = (resizedSize.x / ratio).toInt()
                resizedSize.y = (resizedSize.y / ratio).toInt()
            }
        }
        return resizedSize
    }

    private fun scaleToIPhoneRatio(imageSize: Point): Point {
        val imageWidth = imageSize.x
        val imageHeight = imageSize.y
        val scaledImage = Point()
        //We have to scale from a 375 wide iPhone screen
        val containerWidth = this.measuredWidth
        // Multiplying before dividing keeps integer precision: 100 * 1080 / 375 gives 288, whereas
        // 100 / 375 alone would truncate to 0.
        scaledImage.x = imageWidth * containerWidth / IPHONE_SCREEN_WIDTH
        scaledImage.y = imageHeight * containerWidth / IPHONE_SCREEN_WIDTH
        return scaledImage
    }

    /**
     * The listener is told before the full-screen viewer opens; if no listener is set, that step
     * is skipped silently.
     */
    open fun onClick() {
        if (block.isZoomable) {
            val imageURL = DrawableUtils.getUsableImagePath(assetsManager, block.image)

            blockActionListener?.blockDidDisplayImage(block)
            NavigationUtils.showFullScreenImage(assetsManager, imageURL)
        }
    }

    /**
     * Drawable that blockImage shows as its placeholder on both configure paths; subclasses can
     * override it.
     */
    protected open val placeholderPicto: Int
        get() = com.cylelix.lom.R.drawable.ic_no_image
}
