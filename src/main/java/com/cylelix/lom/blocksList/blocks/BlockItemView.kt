/*
 * Base view for one content block. The constructor inflates the subclass's layoutResource() into
 * this frame and binds the ButterKnife fields, so subclass @BindView fields are ready before
 * configuration. configureWithBlockAndBackgroundColor stores the block and the asset and style
 * managers, then applies the block's background. Subclasses call it first, because getImageSize
 * and their click handlers read these lateinit fields and would throw if it had not run.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

import butterknife.ButterKnife

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.utils.configuration.StyleManager

abstract class BlockItemView : FrameLayout {

    interface BlockActionListener {
        fun blockDidDisplayImage(block: BlockInterface)
        fun blockDidPlayVideo(block: BlockInterface)
        fun blockDidStartAudio(block: BlockInterface)
    }

    var blockActionListener: BlockActionListener? = null

    protected lateinit var block: BlockInterface
    protected lateinit var assetsManager: AssetsManager
    protected var isTransition: Boolean = false
    protected lateinit var styleManager: StyleManager

    constructor(context: Context) : super(context) {
        // layoutResource() is called from the base constructor, before subclass property
        // initializers run, so overrides must not depend on subclass state.
        View.inflate(context, layoutResource(), this)
        ButterKnife.bind(this)
    }

    abstract fun layoutResource(): Int

    open fun configureWithBlockAndBackgroundColor(
        block: BlockInterface,
        backgroundColor: Int,
        assetsManager: AssetsManager,
        styleManager: StyleManager,
        isTransition: Boolean
    ) {
        this.block = block
        this.isTransition = isTransition
        this.assetsManager = assetsManager
        this.styleManager = styleManager
        processInsets()
    }

    private fun processInsets() {
        // With no inset, the block colour goes on this view itself; with an inset, a separate
        // child view carries it.
        val inset: Rect? = block.backgroundInsetsValue()
        if (inset == null) {
            val backgroundColor = block.backgroundColor()
            // A zero colour leaves the existing background untouched.
            if (backgroundColor != 0 && backgroundColor != R.color.transparent) {
                this.setBackgroundColor(backgroundColor)
            }
        } else {
            val backgroundView = View(context)
            val backgroundColor = block.backgroundColor()
            backgroundView.setBackgroundColor(backgroundColor)
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            lp.setMargins(inset.left, inset.top, inset.right, inset.bottom)
            // Index 0 puts the coloured view behind the inflated layout, and the margins leave the
            // inset area uncoloured.
            addView(backgroundView, 0, lp)
        }
    }

    /**
     * Sizes come from the asset file's own dimensions first, then from the block's imageWidth and
     * imageHeight if both are nonzero, and otherwise default to 1920x1080. For example, a missing
     * file with sizes 400.0 and 0.0 falls through to 1920x1080.
     */
    protected fun getImageSize(): Point {
        var width: Int
        var height: Int
        val size = assetsManager.imageSizeForFile(block.image, Bitmap.Config.ARGB_8888)
        if (size != null) {
            width = size.x
            height = size.y
        } else {
            if (block.imageWidth != 0.0 && block.imageHeight != 0.0) {
                width = block.imageWidth.toInt()
                height = block.imageHeight.toInt()
            } else {
                width = 1920
                height = 1080
            }
        }
        return Point(width, height)
    }

    open fun isSpecialCenterBlock() = false

}
