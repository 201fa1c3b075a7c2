/*
 * For every stored card, sets the card back-reference on each block the card holds, all within one
 * transaction on the default Realm. Each card type is cast to its concrete class so that every
 * block list it owns can be reached, such as both recto and verso for memo and flash cards. Card
 * types not listed fall into the else branch and are left unchanged. Running the migration again
 * rewrites the same links.
 */
package com.cylelix.lom.utils.platformMigration

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardExercise
import com.cylelix.lom.data.model.impl.CardFlash
import com.cylelix.lom.data.model.impl.CardMemo
import com.cylelix.lom.data.model.impl.CardQuiz
import com.cylelix.lom.data.model.impl.CardSituation
import com.cylelix.lom.data.model.impl.CardSurvey
import com.cylelix.lom.data.model.impl.CardTransition
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.CardType

/*
	Platform v8 :
	- Link every block back to the card that holds it
 */
class PlatformMigration8 : PlatformMigrationManager.PlatformMigration {
    override fun executeMigration() {
        linkBlocksToCard()
    }

    private fun linkBlocksToCard() {
        RealmManager.getDefaultRealm().executeTransaction {
            // Cards are read through the transaction's own Realm instance, so the block edits are
            // made inside the open write.
            val cards: List<Card> = EntitiesFactory.entitiesForRealmObjects(it.where(RealmCard::class.java).findAll())
            cards.forEach {card ->
                when (card.cardType()) {
                    // INFO cards use the generic cardBlocks list. The casts below depend on
                    // cardType() matching the concrete class; a mismatch throws
                    // ClassCastException, which ends the transaction.
                    CardType.INFO -> fixCard(card, card.cardBlocks.list())
                    // Inside apply, the block lists belong to the cast CardMemo, while card is
                    // passed as the owner to link to.
                    CardType.MEMO -> (card as CardMemo).apply {
                            fixCard(card, blocksRecto.list())
                            fixCard(card, blocksVerso.list())
                        }
                    CardType.QUIZ -> (card as CardQuiz).apply {
                            fixCard(card, blocksAnswers.list())
                            fixCard(card, blocksQuestion.list())
                            fixCard(card, blocksComment.list())
                        }
                    CardType.FLASH -> (card as CardFlash).apply {
                        fixCard(card, blocksRecto.list())
                        fixCard(card, blocksVerso.list())
                    }
                    CardType.SURVEY -> fixCard(card, (card as CardSurvey).blocksAnswers.list())
                    CardType.EXERCISE -> fixCard(card, (card as CardExercise).blocks.list())
                    CardType.SITUATION -> (card as CardSituation).apply {
                        fixCard(card, blocksAnswers.list())
                        fixCard(card, blocksComment.list())
                    }
                    CardType.TRANSITION -> fixCard(card, (card as CardTransition).blocks.list())
                    else -> {}
                }
            }
        }
    }

    /**
     * Assigns the same card to every block in the list. An empty list changes nothing.
     */
    private fun fixCard(card: Card, blocks: List<Block>) {
        blocks.forEach {
            it.card = card
        }
    }
}
