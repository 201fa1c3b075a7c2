package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceSkill;

import io.realm.RealmModel;

/**
 * A skill a skill assessment scores: the points it can give (maxPoints), the threshold (a
 * percentage) from which the skill is acquired, the texts and the trainings recommended.
 */
public class SequenceSkill extends Entity<RealmSequenceSkill> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequenceSkill.class;

    public SequenceSkill(RealmSequenceSkill realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public int getMaxPoints() {
        return realmObject.getMaxPoints();
    }

    /**
     * A percentage, so it is compared with a share of maxPoints. For example, a threshold of 60
     * with maxPoints 20 means 12 points.
     */
    public double getThreshold() {
        return realmObject.getThreshold();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public String getSuccessText() {
        return realmObject.getSuccessText();
    }

    public String getFailureText() {
        return realmObject.getFailureText();
    }

    /**
     * The uids of the trainings recommended to acquire the skill.
     */
    @SuppressWarnings("unchecked")
    public ArchivableList<String> getRecommendedTrainings() {
        // Stored archived. Anything that does not unarchive to an ArchivableList gives an empty
        // list, so this method never returns null.
        ArchivableObject uids = ArchivableObject.unarchive(realmObject.getRecommendedTrainings());
        // The cast is unchecked: the elements are assumed to be strings, and a wrong element only
        // fails when it is read as one.
        return uids instanceof ArchivableList ? (ArchivableList<String>) uids : new ArchivableList<>();
    }

    public SequenceSkillAssessment getSequence() {
        // The parent is wrapped as a SequenceSkillAssessment.
        return EntitiesFactory.entityForRealmObject(realmObject.getSequence());
    }

    public Skill getSkill() {
        return EntitiesFactory.entityForRealmObject(realmObject.getSkill());
    }
}
