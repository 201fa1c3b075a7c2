/*
 * Shows a highlight block as a text block whose own background is replaced with the color under
 * the highlight style key. All text setup is inherited from the text block view.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.utils.configuration.StyleManager

class BlockHighlightView(context: Context) : BlockTextView(context) {
    override fun layoutResource(): Int {
        return BlockType.HIGHLIGHT.layout;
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

        // Runs after the super call so this color is the one left on the view's background,
        // replacing any set during the text block setup.
        setBackgroundColor(styleManager.colorForKey("blocks.highlight.background"))

    }
}
