/*
 * Describes each kind of block in a block list by a string code, a numeric code, the layout
 * resource to inflate and the view class that binds it. TITLE and HIGHLIGHT reuse TEXT's layout
 * but have their own view classes. Two maps built from values() let a block kind be resolved from
 * either code, with GAP as the fallback.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.blocks.BlockAudioView
import com.cylelix.lom.blocksList.blocks.BlockBannerView
import com.cylelix.lom.blocksList.blocks.BlockButtonView
import com.cylelix.lom.blocksList.blocks.BlockGapView
import com.cylelix.lom.blocksList.blocks.BlockHighlightView
import com.cylelix.lom.blocksList.blocks.BlockImageView
import com.cylelix.lom.blocksList.blocks.BlockItemView
import com.cylelix.lom.blocksList.blocks.BlockQuoteView
import com.cylelix.lom.blocksList.blocks.BlockSeparatorView
import com.cylelix.lom.blocksList.blocks.BlockTextImageView
import com.cylelix.lom.blocksList.blocks.BlockTextView
import com.cylelix.lom.blocksList.blocks.BlockTitleView
import com.cylelix.lom.blocksList.blocks.BlockTrainingView
import com.cylelix.lom.blocksList.blocks.BlockVideoView

enum class BlockType(val value : String, val intValue : Int, val layout: Int, val itemClass: Class<out BlockItemView>) {

    /**
     * Its numeric code 100 sits outside the 1 to 12 run of the others. Codes must stay distinct,
     * because associateBy keeps only the last entry for a repeated key.
     */
    SEPARATOR("separator",100, R.layout.view_blocklist_separator, BlockSeparatorView::class.java),

    IMAGE     ("image",     1, R.layout.view_blocklist_image, BlockImageView::class.java),
    TEXT_IMAGE("text-image",2, R.layout.view_blocklist_text_image, BlockTextImageView::class.java),
    AUDIO     ("audio",     3, R.layout.view_blocklist_audio, BlockAudioView::class.java),
    TEXT      ("text",      4, R.layout.view_blocklist_text, BlockTextView::class.java),
    BANNER    ("banner",    5, R.layout.view_blocklist_banner, BlockBannerView::class.java),
    BUTTON    ("button",    6, R.layout.view_blocklist_button, BlockButtonView::class.java),
    VIDEO     ("video",     7, R.layout.view_blocklist_video, BlockVideoView::class.java),
    GAP       ("gap",       8, R.layout.view_blocklist_gap, BlockGapView::class.java),
    TITLE     ("title",     9, R.layout.view_blocklist_text, BlockTitleView::class.java),
    HIGHLIGHT ("highlight", 10, R.layout.view_blocklist_text, BlockHighlightView::class.java),
    QUOTE     ("quote",     11, R.layout.view_blocklist_quote, BlockQuoteView::class.java),
    TRAINING  ("training",  12, R.layout.view_blocklist_training, BlockTrainingView::class.java);

    //region COMPANION
    companion object {

        private val intTypeMap: Map<Int, BlockType> = BlockType.values().associateBy(BlockType::intValue)
        private var stringTypeMap: Map<String, BlockType> = BlockType.values().associateBy(BlockType::value)

        @JvmStatic
        fun fromInteger(integerValue: Int): BlockType {
            // For example, 7 gives VIDEO and 100 gives SEPARATOR, while 0 is not a key, so GAP is
            // passed as the default.
            return CollectionUtils.getOrDefault(BlockType.intTypeMap, integerValue, BlockType.GAP)
        }
        @JvmStatic
        fun fromString(stringValue: String?): BlockType {
            // Lookup uses the string codes as written, such as "text-image", and GAP is the
            // fallback here too.
            return CollectionUtils.getOrDefault(BlockType.stringTypeMap, stringValue, BlockType.GAP)
        }
    }
    //endregion
}
