/*
 * Lays out a banner block: a title label styled from the sequence card title keys, the block's own
 * background color and text, and margins and horizontal placement chosen from the configured title
 * style. The bottom margin is set first and then preserved while the side margins, width and
 * gravity are picked for left, center, right or full-span alignment. Left and right are swapped
 * for right-to-left text, and the edited parameters are written back so they take effect.
 */
package com.cylelix.lom.blocksList.blocks

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.types.BannerType
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager

class BlockBannerView(context: Context) : BlockItemView(context) {
    override fun layoutResource(): Int {
        return BlockType.BANNER.layout;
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

        styleManager.configureTextView(
            findViewById(R.id.blockTitle),
            "sequence.cards.title.text",
            "bannerTitle"
        )

        findViewById<LinearLayout>(R.id.blockBanner).setBackgroundColor(block.backgroundColor())
        // block.text must not be null here, or the non-null assertion throws; placeholders in it
        // are resolved before display.
        findViewById<TextView>(R.id.blockTitle).text =
            StringUtils.resolvedStringPlaceholdersInContent(block.text!!)
        val bannerBlockLayoutParams =
            findViewById<LinearLayout>(R.id.blockBanner).layoutParams as ViewGroup.MarginLayoutParams
        // A positive gap becomes the bottom margin minus the label's inner vertical margin: a gap
        // of 40 with a 12 px dimension gives 28 px. The gap is used as a pixel count here, not
        // converted from dp. A zero or negative gap uses the fixed inner margin instead.
        if (block.gap > 0) {
            bannerBlockLayoutParams.bottomMargin =
                (block.gap - resources.getDimension(R.dimen.banner_label_inner_vertical_margin)).toInt()
        } else {
            bannerBlockLayoutParams.bottomMargin =
                resources.getDimension(R.dimen.banner_block_inner_margin).toInt()
        }
        // Declared var because right-to-left text may swap it below.
        var bannerType =
            BannerType.fromString(styleManager.stringForKey("sequence.cards.title.style"))
        // Same layoutParams object as bannerBlockLayoutParams, cast to the LinearLayout type to
        // reach gravity, so the bottom margin set above is still in it; the cast needs the
        // banner's parent to be a LinearLayout.
        val bannerLabelLayoutParams =
            findViewById<LinearLayout>(R.id.blockBanner).layoutParams as LinearLayout.LayoutParams
        // Mirrors left and right for right-to-left text so the banner keeps its side relative to
        // reading direction; center and full span are unchanged.
        if (styleManager.isTextAlignmentRTL) {
            when (bannerType) {
                BannerType.ALIGNMENT_RIGHT -> bannerType = BannerType.ALIGNMENT_LEFT
                BannerType.ALIGNMENT_LEFT -> bannerType = BannerType.ALIGNMENT_RIGHT
                else -> {
                }
            }
        }
        when (bannerType) {
            BannerType.ALIGNMENT_LEFT -> {
                // Each branch passes the current top and bottom margins through setMargins so only
                // the side margins change; here the banner touches the left edge and keeps the
                // inner margin on its right.
                bannerLabelLayoutParams.setMargins(
                    0,
                    bannerLabelLayoutParams.topMargin,
                    resources.getDimension(R.dimen.banner_block_inner_margin).toInt(),
                    bannerLabelLayoutParams.bottomMargin
                )
                bannerLabelLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                bannerLabelLayoutParams.gravity = Gravity.LEFT
            }
            BannerType.ALIGNMENT_CENTER -> {
                // Inner margin on both sides, with the content-wide banner centered.
                bannerLabelLayoutParams.setMargins(
                    resources.getDimension(R.dimen.banner_block_inner_margin).toInt(),
                    bannerLabelLayoutParams.topMargin,
                    resources.getDimension(R.dimen.banner_block_inner_margin).toInt(),
                    bannerLabelLayoutParams.bottomMargin
                )
                bannerLabelLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                bannerLabelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            }
            BannerType.ALIGNMENT_RIGHT -> {
                // Mirror of the left case: flush right, with the inner margin on the left.
                bannerLabelLayoutParams.setMargins(
                    resources.getDimension(R.dimen.banner_block_inner_margin).toInt(),
                    bannerLabelLayoutParams.topMargin,
                    0,
                    bannerLabelLayoutParams.bottomMargin
                )
                bannerLabelLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                bannerLabelLayoutParams.gravity = Gravity.RIGHT
            }
            BannerType.ALIGNMENT_FULL_SPAN -> {
                // No side margins and the full parent width.
                bannerLabelLayoutParams.setMargins(
                    0,
                    bannerLabelLayoutParams.topMargin,
                    0,
                    bannerLabelLayoutParams.bottomMargin
                )
                bannerLabelLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                bannerLabelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            }
            else -> {
            }
        }
        // Reassigning the parameters makes the changed margins, width and gravity apply at the
        // next layout pass.
        findViewById<LinearLayout>(R.id.blockBanner).layoutParams = bannerLabelLayoutParams
    }
}
