package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A profiling (SequenceType.PROFILING): each answer gives points to profiles (sequenceProfiles);
 * the profile with the most points is the learner's, and it may build his training path.
 */
public class SequenceProfiling extends Sequence {

    /**
     * Stored as a RealmSequence like the other sequence types.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceProfiling(RealmSequence realmObject) {
        super(realmObject);
    }

    public EntityList<SequenceProfile> getSequenceProfiles() {
        // Sorted by position on each call, so the order is the one set by position, not by
        // storage.
        return new EntityList<>(realmObject.getSequenceProfiles().sort("position"));
    }

    /**
     * Profiles without points are left out of the result.
     */
    public boolean isIgnoresEmptyProfiles() {
        return realmObject.isIgnoresEmptyProfiles();
    }

    /**
     * The result generates the training path of the training.
     */
    public boolean isUpdatesTrainingPath() {
        return realmObject.isUpdatesTrainingPath();
    }

    /**
     * The days between two steps of the training path this profiling generates, null to keep the
     * training's.
     */
    public Integer getGeneratedStepsPeriod() {
        // A boxed Integer because null carries meaning: it keeps the training's own period instead
        // of a number of days. Callers must check for null before unboxing.
        return realmObject.getGeneratedStepsPeriod();
    }

    /**
     * The text presenting the result.
     */
    public String getProfilingResult() {
        // Returned as stored; the result text is not built here.
        return realmObject.getProfilingResult();
    }

    /**
     * The text shown when the result recommends nothing.
     */
    public String getNoRecommandationText() {
        return realmObject.getNoRecommandationText();
    }

    /**
     * The end card details the points of every profile.
     */
    public boolean isShowsDetailedResult() {
        return realmObject.isShowsDetailedResult();
    }
}
