/*
 * Exposes a flash card's recto and verso as two block lists, each read from its own stored list
 * and ordered by position through Card.blocks.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.RealmModel;

/**
 * A flash card (CardType.FLASH): a recto and a verso.
 */
public class CardFlash extends Card {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    public CardFlash(RealmCard realmObject) {
        super(realmObject);
    }

    public EntityList<Block> getBlocksRecto() {
        return blocks(realmObject.getBlocksRecto());
    }

    public EntityList<Block> getBlocksVerso() {
        return blocks(realmObject.getBlocksVerso());
    }
}
