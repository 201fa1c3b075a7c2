/*
 * Base view for textual blocks: after the parent configuration it applies the style's line spacing
 * to the blockText view and fills it with the block's spannable text. Subclasses swap the layout
 * and add their own tweaks after calling this.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.widget.TextView

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * Base class to inherit common behaviour between textual blocks (title, paragraph, etc...)
 */
open class BlockTextView(context: Context) : BlockItemView(context) {

    override fun layoutResource(): Int {
        return BlockType.TEXT.layout
    }

    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager, styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, isTransition)

        val lineSpacing = styleManager.applicationUIFontSizeForKey("lineSpacing").toFloat()
        val blockTextView = findViewById<TextView>(R.id.blockText)
        // The style value is passed as the extra spacing added to each line, on top of a 1.1
        // multiplier.
        blockTextView.setLineSpacing(lineSpacing, 1.1f)

        blockTextView.setText(block.spannableText(), TextView.BufferType.SPANNABLE)
    }
}
