package com.cylelix.lom.cards.simple

import android.content.Context
import android.util.AttributeSet
import butterknife.BindView
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BlocksList
import com.cylelix.lom.blocksList.blocks.BlockItemView
import com.cylelix.lom.cards.CardView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardExercise
import com.cylelix.lom.data.model.impl.CardTransition
import com.cylelix.lom.data.types.CardType
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * A card that is a page of blocks: information, transition and exercise cards. A transition card
 * shows its blocks in the transition colours.
 */
class CardSimpleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    @BindView(R.id.cardBlocksList)
    lateinit var blocksList: BlocksList

    /**
     * Told when a block shows an image, plays a video or starts an audio; set before bind.
     */
    var blockActionListener: BlockItemView.BlockActionListener? = null

    override fun getLayoutResource(): Int = R.layout.view_card_simple

    override fun configureStyle(styleManager: StyleManager) {
        super.configureStyle(styleManager)
        // Enabled at style time, before configure starts the hint.
        blocksList.scrollIndicatorEnabled = true
    }

    override fun configure() {
        // Copied at each configure: a listener set after bind reaches the list only at the next
        // configure.
        blocksList.blockActionListener = blockActionListener
        // Only transition cards get the transition colours (last argument).
        blocksList.configureWithBlocks(
                blocks(card),
                styleManager.colorForKey("sequence.cards.background"),
                AssetsManager.forTraining(card.training),
                styleManager,
                card.cardType() == CardType.TRANSITION)
        // The hint needs the laid out heights, known after the next layout pass.
        blocksList.post { blocksList.animateScrollIndicator() }
    }

    /**
     * Transition and exercise cards have their own block lists; every other card uses cardBlocks.
     */
    private fun blocks(card: Card): Iterable<BlockInterface> = when (card) {
        is CardTransition -> card.blocks
        is CardExercise -> card.blocks
        else -> card.cardBlocks
    }
}
