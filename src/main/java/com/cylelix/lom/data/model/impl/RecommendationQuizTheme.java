package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme;

import java.util.HashMap;
import java.util.Map;

import io.realm.RealmModel;

/**
 * A theme of a recommendation quiz: the answers give it points out of maxPoints; from its threshold
 * (a percentage) on it is mastered, and it recommends trainings (their uids) and a text for either
 * case.
 */
public class RecommendationQuizTheme extends Entity<RealmRecommendationQuizTheme> {

    /**
     * The Realm model class this entity wraps.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmRecommendationQuizTheme.class;

    public RecommendationQuizTheme(RealmRecommendationQuizTheme realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public int getMaxPoints() {
        return realmObject.getMaxPoints();
    }

    /**
     * The score (percentage of maxPoints) from which the theme is mastered.
     */
    public double getThreshold() {
        return realmObject.getThreshold();
    }

    public boolean themeMastered(double score) {
        // The score must be a percentage, not points, and reaching the threshold exactly counts as
        // mastered. For example, 6 of 10 maxPoints is 60, which masters a threshold of 60.
        return score >= realmObject.getThreshold();
    }

    public String getSuccessText() {
        return realmObject.getSuccessText();
    }

    public String getFailureText() {
        return realmObject.getFailureText();
    }

    /**
     * The uids of the trainings recommended when the theme is mastered.
     */
    public ArchivableList<String> getRecommendedTrainingsSuccess() {
        return trainingUids(realmObject.getRecommendedTrainingsSuccess());
    }

    /**
     * The uids of the trainings recommended when it is not.
     */
    public ArchivableList<String> getRecommendedTrainingsFailure() {
        return trainingUids(realmObject.getRecommendedTrainingsFailure());
    }

    @SuppressWarnings("unchecked")
    private static ArchivableList<String> trainingUids(String archive) {
        ArchivableObject uids = ArchivableObject.unarchive(archive);
        // A missing archive, or one that is not a list, gives an empty list, so callers can
        // iterate without a null check. The element type is not checked here.
        return uids instanceof ArchivableList ? (ArchivableList<String>) uids : new ArchivableList<>();
    }

    /**
     * The theme's description, to which the quiz adds the learner's result.
     */
    public Map<String, Object> convertToMap() {
        // The success and failure texts and the recommended trainings are not included; the quiz
        // adds the learner's result to this map.
        Map<String, Object> map = new HashMap<>();
        map.put("id", getUid());
        map.put("title", getTitle());
        map.put("position", getPosition());
        map.put("maxPoints", getMaxPoints());
        map.put("threshold", getThreshold());
        return map;
    }
}
