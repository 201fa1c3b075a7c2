/*
 * Wraps a stored result row of a skill assessment with read-only getters: a title and text for a
 * score range, its position among the assessment's results, and the assessment it belongs to.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSkillAssessmentResult;

import io.realm.RealmModel;

/**
 * The result a skill assessment sequence gives for a score from "from" to "to".
 */
public class SkillAssessmentResult extends Entity<RealmSkillAssessmentResult> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSkillAssessmentResult.class;

    public SkillAssessmentResult(RealmSkillAssessmentResult realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    public String getText() {
        return realmObject.getText();
    }

    /**
     * Both bounds are ints; whether each is inclusive is not fixed here, so the code matching a
     * score against them decides.
     */
    public int getFrom() {
        return realmObject.getFrom();
    }

    public int getTo() {
        return realmObject.getTo();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public SequenceSkillAssessment getSequenceSkillAssessment() {
        return EntitiesFactory.entityForRealmObject(realmObject.getSequenceSkillAssessment());
    }
}
