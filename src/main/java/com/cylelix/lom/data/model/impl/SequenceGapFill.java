package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.SequenceGame;
import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A gap fill game (SequenceType.GAP_FILL): sentences whose missing words the learner fills in.
 */
public class SequenceGapFill extends Sequence implements SequenceGame {

    /**
     * Same storage class as the other sequence types.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceGapFill(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The sentences, in their order.
     */
    public EntityList<SequenceGapFillSentence> getGapFillSentences() {
        // Sorted on every call, so the order does not depend on storage order; each call builds a
        // new list.
        return new EntityList<>(realmObject.getGapFillSentences().sort("position"));
    }
}
