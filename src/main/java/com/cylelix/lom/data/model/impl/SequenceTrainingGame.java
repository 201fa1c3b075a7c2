package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.SequenceGame;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;

import io.realm.RealmModel;

/**
 * A training game (SequenceType.TRAINING_GAME): its cards are played for points, up to maxPoints;
 * the result shown at the end depends on the score reached.
 */
public class SequenceTrainingGame extends Sequence implements SequenceGame {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceTrainingGame(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The most points a game can give.
     */
    public int getMaxPoints() {
        return realmObject.getMaxPoints();
    }

    public EntityList<TrainingGameResult> getResults() {
        return new EntityList<>(realmObject.getResults().sort("position"));
    }

    /**
     * The result whose score range (minScore to maxScore) holds the score; else the last result
     * whose minimum the score reaches; else the first result; null when the game has none.
     */
    public TrainingGameResult resultForScore(int score) {
        RealmTrainingGameResult reached = null;
        RealmTrainingGameResult first = null;
        // Sorted by minScore, so first is the lowest result and each later match overrides
        // reached. With ranges 0-40, 50-80 and 90-100, a score of 45 falls in no range and gets
        // 0-40, 85 gets 50-80, and -5 gets first.
        for (RealmTrainingGameResult result : realmObject.getResults().sort("minScore")) {
            if (first == null) {
                first = result;
            }
            // Both bounds are inclusive. Where ranges overlap, the lowest minScore wins because
            // the loop returns at once.
            if (score >= result.getMinScore() && score <= result.getMaxScore()) {
                return EntitiesFactory.entityForRealmObject(result);
            }
            if (score >= result.getMinScore()) {
                reached = result;
            }
        }
        // first is used only when the score is below every minimum.
        return EntitiesFactory.entityForRealmObject(reached != null ? reached : first);
    }
}
