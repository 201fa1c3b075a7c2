package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizResult;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.RealmModel;
import io.realm.Sort;

/**
 * A recommendation quiz (SequenceType.RECOMMENDATION_QUIZ): its answers score the learner in themes
 * (sequencesThemes); each theme mastered or not recommends trainings, and the mean score may get a
 * global evaluation (resultForScore).
 */
public class SequenceRecommendationQuiz extends Sequence {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceRecommendationQuiz(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The themes, in their order.
     */
    public EntityList<RecommendationQuizTheme> getSequencesThemes() {
        // Sorted by position on each call.
        return new EntityList<>(realmObject.getSequencesThemes().sort("position"));
    }

    /**
     * The end of the quiz evaluates the learner's mean score (resultForScore).
     */
    public boolean isGlobalEvaluationEnabled() {
        return realmObject.isGlobalEvaluationEnabled();
    }

    /**
     * The learner may take the quiz again.
     */
    public boolean isMultipleLaunchesEnabled() {
        return realmObject.isMultipleLaunchesEnabled();
    }

    /**
     * The evaluation of a score (0 to 100): the result with the highest minimum score the score
     * reaches; null when it reaches none.
     */
    public RecommendationQuizResult resultForScore(double score) {
        // Only results of this sequence whose minimum score is at or below the given score are
        // considered, and the highest wins. Results at 0, 50 and 80 with a score of 65 give the 50
        // one. A score equal to a minimum reaches it. With results starting at 20, a score of 10
        // finds nothing.
        RealmRecommendationQuizResult result = RealmManager.getDefaultRealm().where(RealmRecommendationQuizResult.class)
                .equalTo("sequence.uid", getUid())
                .lessThanOrEqualTo("score", score)
                .sort("score", Sort.DESCENDING)
                .findFirst();
        return EntitiesFactory.entityForRealmObject(result);
    }
}
