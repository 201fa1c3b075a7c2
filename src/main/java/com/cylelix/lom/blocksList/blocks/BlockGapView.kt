/*
 * Renders a vertical spacer whose height comes from the block's gap value, converted from dp to
 * pixels. A gap of exactly -1.0 instead collapses the spacer to zero height and flags the view as
 * the special center block that isSpecialCenterBlock reports.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.configuration.StyleManager

class BlockGapView(context: Context) : BlockItemView(context) {
    /**
     * Set to true only by a -1.0 gap during configuration; nothing here sets it back to false.
     */
    private var specialCenterBlock: Boolean = false

    override fun layoutResource(): Int {
        return BlockType.GAP.layout
    }

    override fun isSpecialCenterBlock(): Boolean {
        return this.specialCenterBlock
    }
    override fun configureWithBlockAndBackgroundColor(
        block: BlockInterface,
        backgroundColor: Int,
        assetsManager: AssetsManager,
        styleManager: StyleManager,
        isTransition: Boolean
    ) {
        super.configureWithBlockAndBackgroundColor(
            block,
            backgroundColor,
            assetsManager,
            styleManager,
            isTransition
        )

        val blockGapLayoutParams =
            findViewById<LinearLayout>(R.id.blockGap).layoutParams as FrameLayout.LayoutParams
        // The -1.0 sentinel is compared exactly; any other value, including other negatives, goes
        // to the dp branch.
        if (block.gap == -1.0) {
            blockGapLayoutParams.height = 0
            this.specialCenterBlock = true
        } else {
            // The fractional part is dropped before conversion: a gap of 16.7 becomes 16 dp.
            blockGapLayoutParams.height = Utils.dpToPixel(context, block.gap.toInt())
        }
    }
}
