// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A skill a skill assessment sequence measures, with its threshold and texts.
 */
public class RealmSequenceSkill extends RealmObject {
    /**
     * Identifier string without a primary key annotation, so Realm keeps no uniqueness rule for
     * it.
     */
    private String uid;
    /**
     * maxPoints and threshold are stored as given; no range check ties threshold to maxPoints
     * here, so a negative or oversized value is kept unchanged.
     */
    private int maxPoints;
    private double threshold;
    private int position;
    /**
     * successText and failureText are both stored; this class picks neither of them.
     */
    private String successText;
    private String failureText;
    /**
     * recommendedTrainings is a single String, not a list of links, so it is not tied to
     * RealmTraining rows and does not change when they are updated or deleted.
     */
    private String recommendedTrainings;
    /**
     * sequence and skill link this row to both ends; RealmSkill keeps its own sequencesSkills
     * list, and setSkill does not add this row to it.
     */
    private RealmSequence sequence;
    private RealmSkill skill;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSuccessText() {
        return successText;
    }

    public void setSuccessText(String successText) {
        this.successText = successText;
    }

    public String getFailureText() {
        return failureText;
    }

    public void setFailureText(String failureText) {
        this.failureText = failureText;
    }

    public String getRecommendedTrainings() {
        return recommendedTrainings;
    }

    public void setRecommendedTrainings(String recommendedTrainings) {
        this.recommendedTrainings = recommendedTrainings;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmSkill getSkill() {
        return skill;
    }

    public void setSkill(RealmSkill skill) {
        this.skill = skill;
    }
}
