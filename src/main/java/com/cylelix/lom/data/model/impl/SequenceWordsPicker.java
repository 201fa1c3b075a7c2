/*
 * A game sequence with no fields of its own; all its data comes through Sequence from the shared
 * RealmSequence row.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.SequenceGame;
import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A words picker game (SequenceType.WORDS_PICKER).
 */
public class SequenceWordsPicker extends Sequence implements SequenceGame {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceWordsPicker(RealmSequence realmObject) {
        super(realmObject);
    }
}
