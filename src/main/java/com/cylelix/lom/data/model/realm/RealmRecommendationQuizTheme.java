// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A theme of a recommendation quiz: points, texts and trainings recommended on success or failure.
 */
public class RealmRecommendationQuizTheme extends RealmObject {
    private String uid;
    private String title;
    /**
     * position is stored as given and reorders nothing by itself; any order comes from a query or
     * sort that reads it.
     */
    private int position;
    /**
     * maxPoints and threshold are primitive, so they are required columns that read 0 and 0.0 when
     * never set, never null.
     */
    private int maxPoints;
    private double threshold;
    private String successText;
    private String failureText;
    /**
     * The recommended trainings for success and for failure are each one String column, not links
     * to RealmTraining objects, so each holds whatever text was stored.
     */
    private String recommendedTrainingsSuccess;
    private String recommendedTrainingsFailure;
    /**
     * This link back to the owning sequence is stored apart from RealmSequence.sequencesThemes,
     * and nothing in either class keeps the two in step.
     */
    private RealmSequence sequence;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public String getRecommendedTrainingsSuccess() {
        return recommendedTrainingsSuccess;
    }

    public void setRecommendedTrainingsSuccess(String recommendedTrainingsSuccess) {
        this.recommendedTrainingsSuccess = recommendedTrainingsSuccess;
    }

    public String getRecommendedTrainingsFailure() {
        return recommendedTrainingsFailure;
    }

    public void setRecommendedTrainingsFailure(String recommendedTrainingsFailure) {
        this.recommendedTrainingsFailure = recommendedTrainingsFailure;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }
}
