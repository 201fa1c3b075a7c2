/*
 * Gives a memo card's two faces as block lists; recto and verso come from separate stored lists,
 * each sorted by position by Card.blocks on every call.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.RealmModel;

/**
 * A memo card (CardType.MEMO): a recto and a verso.
 */
public class CardMemo extends Card {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    public CardMemo(RealmCard realmObject) {
        super(realmObject);
    }

    public EntityList<Block> getBlocksRecto() {
        return blocks(realmObject.getBlocksRecto());
    }

    public EntityList<Block> getBlocksVerso() {
        return blocks(realmObject.getBlocksVerso());
    }
}
