package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A survey (SequenceType.SURVEY): questions without right or wrong answers.
 */
public class SequenceSurvey extends Sequence {

    /**
     * No accessors of its own; all data comes from the base class.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceSurvey(RealmSequence realmObject) {
        super(realmObject);
    }
}
