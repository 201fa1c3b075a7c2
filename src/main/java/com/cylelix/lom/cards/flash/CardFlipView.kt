/*
 * Shows a card as two block lists stacked in one flip layout, only one of them visible at a time.
 * configure fills both lists from the bound card, resets the view to the recto and makes a tap on
 * the flip layout call flip. flip hands the opposite of isFlipped to showSide, which is the only
 * code that writes isFlipped, so the flag and the visible list always agree.
 */
package com.cylelix.lom.cards.flash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import butterknife.BindView
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BaseBlockList
import com.cylelix.lom.cards.CardView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.CardFlash
import com.cylelix.lom.data.model.impl.CardMemo
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible

/**
 * A two-sided card, flash and memo cards: the recto first, a tap turns it to the verso and back.
 */
class CardFlipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    @BindView(R.id.flipLayout)
    lateinit var flipLayout: View

    @BindView(R.id.rectoBlockList)
    lateinit var rectoBlockList: BaseBlockList

    @BindView(R.id.versoBlockList)
    lateinit var versoBlockList: BaseBlockList

    /**
     * Whether the verso is shown.
     */
    var isFlipped: Boolean = false
        private set

    override fun getLayoutResource(): Int = R.layout.view_card_flip

    override fun configure() {
        val assetsManager = AssetsManager.forTraining(card.training)
        val background = styleManager.colorForKey("sequence.cards.background")
        // Flash and memo cards split their blocks into two sides; any other card puts all its
        // cardBlocks on the recto and passes null as the verso.
        val (recto, verso) = when (val card = card) {
            is CardFlash -> card.blocksRecto to card.blocksVerso
            is CardMemo -> card.blocksRecto to card.blocksVerso
            else -> card.cardBlocks to null
        }
        rectoBlockList.configureWithBlocks(recto, background, assetsManager, styleManager, false)
        versoBlockList.configureWithBlocks(verso, background, assetsManager, styleManager, false)
        // A reused view starts on the recto even if the previous card was left flipped.
        showSide(false)
        flipLayout.setOnClickListener { flip() }
    }

    fun flip() {
        showSide(!isFlipped)
    }

    private fun showSide(verso: Boolean) {
        isFlipped = verso
        if (verso) {
            rectoBlockList.gone()
            versoBlockList.visible()
        } else {
            versoBlockList.gone()
            rectoBlockList.visible()
        }
    }
}
