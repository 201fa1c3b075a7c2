package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.SequenceCorrection;
import com.cylelix.lom.data.model.SequenceGame;
import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A challenge (SequenceType.CHALLENGE): questions drawn from the training to answer in a given time;
 * it succeeds from successThreshold right answers.
 */
public class SequenceChallenge extends Sequence implements SequenceGame, SequenceCorrection {

    /**
     * Stored in RealmSequence like every other sequence type, so this constant alone does not tell
     * the types apart.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceChallenge(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * How many questions the challenge asks.
     */
    public int getQuestionsCount() {
        // Returned as stored; no default or bound is applied here.
        return realmObject.getQuestionsCount();
    }
}
