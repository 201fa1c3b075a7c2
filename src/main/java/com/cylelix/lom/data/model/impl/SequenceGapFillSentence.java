/*
 * Wraps a stored gap fill sentence row, exposing its uid, text and position. It also returns its
 * parent game, converted by EntitiesFactory into a SequenceGapFill.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceGapFillSentence;

import io.realm.RealmModel;

/**
 * A sentence of a gap fill game, with its gaps marked in its text.
 */
public class SequenceGapFillSentence extends Entity<RealmSequenceGapFillSentence> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequenceGapFillSentence.class;

    public SequenceGapFillSentence(RealmSequenceGapFillSentence realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getSentence() {
        return realmObject.getSentence();
    }

    /**
     * SequenceGapFill.getGapFillSentences sorts the sentences by this value.
     */
    public int getPosition() {
        return realmObject.getPosition();
    }

    public SequenceGapFill getSequence() {
        return EntitiesFactory.entityForRealmObject(realmObject.getSequence());
    }
}
