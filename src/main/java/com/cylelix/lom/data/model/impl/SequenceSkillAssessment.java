package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A skill assessment (SequenceType.SKILL_ASSESSMENT): questions scoring the learner in skills
 * (sequencesSkills), with a result text for each range of the total score (skillResults).
 */
public class SequenceSkillAssessment extends Sequence {

    /**
     * Shares storage with the other sequence types; skills and results are not exposed by this
     * class.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceSkillAssessment(RealmSequence realmObject) {
        super(realmObject);
    }
}
