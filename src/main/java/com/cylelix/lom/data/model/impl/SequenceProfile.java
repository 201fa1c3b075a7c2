/*
 * Wraps a row linking a profile to a profiling sequence. EntitiesFactory turns both linked rows
 * into entities.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceProfile;

import io.realm.RealmModel;

/**
 * A profile a profiling sequence can give, at its position among the sequence's profiles.
 */
public class SequenceProfile extends Entity<RealmSequenceProfile> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequenceProfile.class;

    public SequenceProfile(RealmSequenceProfile realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * SequenceProfiling.getSequenceProfiles sorts the profiles by this value.
     */
    public int getPosition() {
        return realmObject.getPosition();
    }

    public Profile getProfile() {
        return EntitiesFactory.entityForRealmObject(realmObject.getProfile());
    }

    public Sequence getSequence() {
        return EntitiesFactory.entityForRealmObject(realmObject.getSequence());
    }
}
