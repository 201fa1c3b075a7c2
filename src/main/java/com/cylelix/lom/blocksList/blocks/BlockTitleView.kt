/*
 * Title block that reuses the text block's configuration, swaps in the title layout, and then sets
 * the text view's bottom margin from the style's blockSpacing value converted from dp to pixels.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.configuration.StyleManager

class BlockTitleView(context: Context) : BlockTextView(context) {

    override fun layoutResource(): Int {
        return BlockType.TITLE.layout
    }

    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager, styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, isTransition)

        // The cast requires blockText's parent in the title layout to be a FrameLayout; the margin
        // is changed on the existing params object.
        val layoutParams = findViewById<TextView>(R.id.blockText).layoutParams as FrameLayout.LayoutParams
        layoutParams.bottomMargin = Utils.dpToPixel(context, styleManager.applicationUIFontSizeForKey("blockSpacing"))
    }
}
