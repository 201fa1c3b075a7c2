/*
 * Shows a quote block: the quote text from block.text and the author from the "author" entry of
 * block.value, each styled through the style manager, with a separator and a picto tinted from
 * style colours. When isTransition is true, the picto and separator both use the transition colour
 * key, and both texts get an extra colour span on top of their style.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.extensions.addColorSpan
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager

class BlockQuoteView(context: Context) : BlockItemView(context) {
    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager,styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager,styleManager, isTransition)
        val pictoColorKey = if (isTransition) "sequence.transition.picto.color" else "blocks.quote.picto"
        val separatorColorKey = if (isTransition) "sequence.transition.picto.color" else "blocks.quote.separator"
        this.findViewById<View>(R.id.blockSeparator).setBackgroundColor(styleManager.colorForKey(separatorColorKey))
        DrawableUtils.tintImageDrawable(this.findViewById<AppCompatImageView>(R.id.blockPicto) as ImageView, styleManager.colorForKey(pictoColorKey))

        // block.text must be non-null here or the !! throws.
        this.findViewById<TextView>(R.id.blockQuote).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(block.text!!), "blocks.quote.content.text", styleManager)
        // block.value must be an ArchivableMap or this cast throws.
        val quoteInfo = block.value as ArchivableMap<*>
        this.findViewById<TextView>(R.id.blockAuthor).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(ValuesUtils.stringFromObject(quoteInfo.get("author"))), "blocks.quote.author.text", styleManager)
        // Runs after styleWithParser, so the transition colour span is added to text that is
        // already styled.
        if (isTransition) {
            this.findViewById<TextView>(R.id.blockQuote).addColorSpan(styleManager.colorForKey("sequence.transition.text.color"))
            this.findViewById<TextView>(R.id.blockAuthor).addColorSpan(styleManager.colorForKey("sequence.transition.text.color"))
        }
    }

    override fun layoutResource(): Int {
        return BlockType.QUOTE.layout
    }
}
