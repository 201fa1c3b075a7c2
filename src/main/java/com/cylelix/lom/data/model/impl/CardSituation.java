/*
 * Gives a situation card's case text from the row, and its answers and comment as separate block
 * lists, each sorted by position through Card.blocks.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.RealmModel;

/**
 * A situation (CardType.SITUATION): a case, the possible answers and a comment.
 */
public class CardSituation extends Card {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    public CardSituation(RealmCard realmObject) {
        super(realmObject);
    }

    /**
     * The case is plain text, unlike the answers and comment.
     */
    public String getSituation() {
        return realmObject.getSituation();
    }

    public EntityList<Block> getBlocksAnswers() {
        return blocks(realmObject.getBlocksAnswers());
    }

    public EntityList<Block> getBlocksComment() {
        return blocks(realmObject.getBlocksComment());
    }
}
