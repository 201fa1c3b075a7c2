package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.RealmModel;

/**
 * An exercise (CardType.EXERCISE): instructions (blocks) the learner carries out on his own; doing
 * it records a session.
 */
public class CardExercise extends Card {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    public CardExercise(RealmCard realmObject) {
        super(realmObject);
    }

    /**
     * The instructions sit in the card's generic blocks list, sorted by position.
     */
    public EntityList<Block> getBlocks() {
        return blocks(realmObject.getBlocks());
    }
}
