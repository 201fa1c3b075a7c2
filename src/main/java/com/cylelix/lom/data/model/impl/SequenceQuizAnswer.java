/*
 * Wraps a stored quiz answer row and reads each field straight from it on every call; the owning
 * question is wrapped back into an entity through the entity factory.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer;

import io.realm.RealmModel;

/**
 * An answer of a quiz question.
 */
public class SequenceQuizAnswer extends Entity<RealmSequenceQuizAnswer> {

    /**
     * Names the Realm row type this entity wraps.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequenceQuizAnswer.class;

    public SequenceQuizAnswer(RealmSequenceQuizAnswer realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getCaption() {
        return realmObject.getCaption();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public SequenceQuizQuestion getQuestion() {
        return EntitiesFactory.entityForRealmObject(realmObject.getQuestion());
    }
}
