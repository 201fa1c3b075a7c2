/*
 * Picks one of five card views by the card's type, creates it with the given context, and binds
 * the card to it before returning it.
 */
package com.cylelix.lom.utils.factories

import android.content.Context
import com.cylelix.lom.cards.CardView
import com.cylelix.lom.cards.flash.CardFlipView
import com.cylelix.lom.cards.mcq.CardMcqQuestionView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.cards.simple.CardSimpleView
import com.cylelix.lom.cards.situation.CardSituationView
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.types.CardType

/**
 * Builds the view of a card for its type, bound to the card.
 */
object CardFragmentFactory {

    @JvmStatic
    fun fragmentForSequence(context: Context, card: Card): CardView? {
        // There is no else branch, so every CardType value must be covered here; a new type needs
        // its own view before this compiles.
        val view: CardView = when (card.cardType()) {
            CardType.INFO, CardType.TRANSITION, CardType.EXERCISE -> CardSimpleView(context)
            CardType.FLASH, CardType.MEMO -> CardFlipView(context)
            CardType.QUIZ, CardType.SURVEY -> CardQuestionView(context)
            CardType.SITUATION -> CardSituationView(context)
            CardType.MULTIPLE_CHOICE -> CardMcqQuestionView(context)
        }
        // Binding happens once here for all types.
        view.bind(card)
        return view
    }
}
