/*
 * Shows a vertical stack of block views inside a scroll view inflated from view_block_list, with a
 * scroll indicator on top. configureWithBlocks builds one view per block by reflectively calling
 * its item class's single-Context constructor, configures it, and appends it to the content
 * layout. animateScrollIndicator and stopAnimateScrollIndicator compare the scroll view's measured
 * height with the content height, so they only mean something after layout. The indicator animates
 * only when scrollIndicatorEnabled is set and the content is taller than the viewport.
 */
package com.cylelix.lom.blocksList

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

import com.cylelix.lom.R
import com.cylelix.lom.blocksList.blocks.BlockItemView
import com.cylelix.lom.cards.simple.ScrollIndicatorView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.extensions.invisible
import com.cylelix.lom.utils.configuration.StyleManager

class BlocksList : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Attaches the layout as children of this view, and every findViewById lookup below
        // depends on it.
        inflate(context, R.layout.view_block_list, this)
    }

    var blockActionListener: BlockItemView.BlockActionListener? = null
    var scrollIndicatorEnabled = false

    /**
     * Looked up again on each access rather than cached.
     */
    val scrollViewContentLayout: LinearLayout
        get() = findViewById(R.id.blockListContent)

    val scrollView: ScrollView
        get() = findViewById(R.id.blockListScrollView)

    /**
     * Configure the block list with a list of [BlockInterface].
     * @param blocks the list of Blocks to configure BlocksList
     * @param assetsManager an [AssetsManager] instance
     * @param styleManager a [StyleManager] instance
     * @param isTransition tells the items if the content is in a transition state
     */
    fun configureWithBlocks(blocks: Iterable<BlockInterface>?, backgroundColor: Int, assetsManager: AssetsManager,
                            styleManager: StyleManager, isTransition: Boolean) {
        // A null list leaves the current views and indicator untouched, while an empty list still
        // clears the content.
        if (blocks == null) {
            return
        }

        // The indicator is configured and hidden on every rebuild, and animateScrollIndicator
        // later decides whether to show it.
        findViewById<ScrollIndicatorView>(R.id.blockListScrollIndicator)
                .configure(assetsManager)
        findViewById<ScrollIndicatorView>(R.id.blockListScrollIndicator).invisible()
        findViewById<LinearLayout>(R.id.blockListContent).removeAllViews()
        for (blockInterface in blocks) {
            val blockType = blockInterface.blockType()
            val itemClass = blockType?.itemClass
            // Blocks with no type or no item class are skipped, but a class without a (Context)
            // constructor makes getDeclaredConstructor throw NoSuchMethodException.
            val constructor = itemClass?.getDeclaredConstructor(Context::class.java)
            val blockItemView = if (constructor == null) null else constructor.newInstance(context) as BlockItemView?
            if (blockItemView != null) {
                blockItemView.blockActionListener = blockActionListener
                blockItemView.configureWithBlockAndBackgroundColor(blockInterface, backgroundColor, assetsManager, styleManager, isTransition)
                // A height of 0 with weight 1 lets this block take the vertical space left over in
                // the content layout.
                if (blockItemView.isSpecialCenterBlock()) {
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    findViewById<LinearLayout>(R.id.blockListContent).addView(blockItemView, params)
                } else {
                    findViewById<LinearLayout>(R.id.blockListContent).addView(blockItemView)
                }
            }
        }
    }

    fun animateScrollIndicator() {
        if (!scrollIndicatorEnabled) {
            findViewById<ScrollIndicatorView>(R.id.blockListScrollIndicator).invisible()
            return
        }

        // With a measured viewport of 800 and content 1200 tall, the indicator animates, and with
        // equal heights it is hidden.
        val hasOversizedContent = scrollView.measuredHeight < scrollViewContentLayout.height
        if (hasOversizedContent) {
            findViewById<ScrollIndicatorView>(R.id.blockListScrollIndicator).startAnimation()
        } else {
            findViewById<ScrollIndicatorView>(R.id.blockListScrollIndicator).invisible()
        }
    }

    fun stopAnimateScrollIndicator() {
        if (!scrollIndicatorEnabled) {
            findViewById<ScrollIndicatorView>(R.id.blockListScrollIndicator).invisible()
            return
        }

        // Uses the same height test as animateScrollIndicator, so it stops only an indicator that
        // method would have started.
        if (scrollView.measuredHeight < scrollViewContentLayout.height) {
            findViewById<ScrollIndicatorView>(R.id.blockListScrollIndicator).stopAnimation()
        } else {
            findViewById<ScrollIndicatorView>(R.id.blockListScrollIndicator).invisible()
        }
    }
}
