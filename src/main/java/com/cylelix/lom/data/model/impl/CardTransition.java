/*
 * Gives a transition card's content as one block list, read from the card's own blocks list and
 * sorted by position through Card.blocks.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.RealmModel;

/**
 * A transition between parts of a sequence (CardType.TRANSITION).
 */
public class CardTransition extends Card {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    public CardTransition(RealmCard realmObject) {
        super(realmObject);
    }

    public EntityList<Block> getBlocks() {
        return blocks(realmObject.getBlocks());
    }
}
