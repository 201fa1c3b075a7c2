/*
 * Renders a button block whose style, default label, icon and click action all come from
 * BlocksActionsManager for the given block. The label is the block text stripped of markup, or a
 * localized default when that comes out empty, and clicking runs the block's action.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.text.TextUtils
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.blockUtils.BlocksActionsManager
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.markupParser.MarkupParser
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager

class BlockButtonView constructor(context: Context) : BlockItemView(context) {
    override fun layoutResource(): Int {
        return BlockType.BUTTON.layout
    }

    override fun configureWithBlockAndBackgroundColor(block: BlockInterface, backgroundColor: Int, assetsManager: AssetsManager, styleManager: StyleManager, isTransition: Boolean) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, isTransition)
        val styleKey = BlocksActionsManager.getStyleKeyForBlock(context, block)
        // Markup and spans are removed so the button shows plain text; an empty result falls back
        // to the localized default label for this block.
        val buttonText = MarkupParser.textWithoutMarkupsAndSpans(block.text).let {
            if (TextUtils.isEmpty(it)) LocalizationManager.localizedString(BlocksActionsManager.getDefaultLocaKeyForBlock(context, block)) else it
        }
        findViewById<MaterialButton>(R.id.blockButton).styleMaterial(styleKey, styleManager, buttonText)
        val picto = BlocksActionsManager.getPictoForBlock(context, block)
        val textColorKey = "$styleKey.text.color"
        // A picto of 0 means the block has no icon, since 0 is not a valid resource id.
        if (picto != 0) {
            findViewById<MaterialButton>(R.id.blockButton).setIconResource(picto)
            // The same text color key is given for the enabled and disabled states, so the icon
            // tint follows the label's text color.
            findViewById<MaterialButton>(R.id.blockButton).iconTint = DrawableUtils.getEnabledDisabledColors(styleManager, textColorKey, textColorKey)
        }
        findViewById<MaterialButton>(R.id.blockButton).setOnClickListener {
            executeAction()
        }
    }

    /**
     * Public so the action can run without a tap; it uses the block and assets manager stored by
     * configuration.
     */
    fun executeAction() {
        BlocksActionsManager.executeActionForBlock(context, block, assetsManager)
    }
}
