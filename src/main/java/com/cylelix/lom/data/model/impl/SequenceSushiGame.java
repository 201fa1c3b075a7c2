package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.SequenceGame;
import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A sushi game (SequenceType.SUSHI_GAME): items passing by to sort into categories; it succeeds
 * from successThreshold items sorted right.
 */
public class SequenceSushiGame extends Sequence implements SequenceGame {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceSushiGame(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The categories the items are sorted into, in their order.
     */
    public EntityList<SequenceSushiGameCategory> getSushiGameCategories() {
        // Categories are sorted by position, but the items inside each category are not.
        return new EntityList<>(realmObject.getSushiGameCategories().sort("position"));
    }
}
