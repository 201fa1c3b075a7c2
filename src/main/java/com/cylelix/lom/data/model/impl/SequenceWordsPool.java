/*
 * A game sequence with no fields of its own; it shares RealmSequence as REALM_CLASS with the other
 * sequence kinds, so that class alone does not tell them apart.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.SequenceGame;
import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A words pool game (SequenceType.WORDS_POOL).
 */
public class SequenceWordsPool extends Sequence implements SequenceGame {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceWordsPool(RealmSequence realmObject) {
        super(realmObject);
    }
}
