package com.cylelix.lom.blocksList

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cylelix.lom.blocksList.blocks.BlockItemView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.utils.configuration.StyleManager

class BaseBlockList : LinearLayout {

    var blockActionListener: BlockItemView.BlockActionListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        orientation = VERTICAL
    }

    /**
     * Configure the block list with a list of [BlockInterface].
     * @param blocks the list of Blocks to configure the list with
     * @param assetsManager an [AssetsManager] instance
     * @param styleManager a [StyleManager] instance
     * @param isTransition tells the items if the content is in a transition state
     */
    fun configureWithBlocks(blocks: Iterable<BlockInterface>?, backgroundColor: Int, assetsManager: AssetsManager,
                            styleManager: StyleManager, isTransition: Boolean) {
        // A null list leaves the current children untouched, while an empty list clears them.
        if (blocks == null) {
            return
        }
        // Rebuilds from scratch, so calling this again replaces every previously added block view.
        removeAllViews()
        for (blockInterface in blocks) {
            val blockType = blockInterface.blockType()
            val itemClass = blockType?.itemClass
            // Each item class must declare a constructor taking only a Context; otherwise
            // getDeclaredConstructor throws.
            val constructor = itemClass?.getDeclaredConstructor(Context::class.java)
            // Blocks with no type or no item class are skipped silently.
            val blockItemView = if (constructor == null) null else constructor.newInstance(context) as BlockItemView?
            if (blockItemView != null) {
                // The listener is read at build time, so it must be set before this call to reach
                // the new views.
                blockItemView.blockActionListener = blockActionListener
                blockItemView.configureWithBlockAndBackgroundColor(blockInterface, backgroundColor, assetsManager, styleManager, isTransition)
                if (blockItemView.isSpecialCenterBlock()) {
                    // Zero height with weight 1 lets a center block take all leftover vertical
                    // space in this layout.
                    val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    addView(blockItemView, params)
                } else {
                    addView(blockItemView)
                }
            }
        }
    }

}
