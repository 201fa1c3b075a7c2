/*
 * Wraps a stored quiz question row: getters read its fields, the quiz, answers and right answer
 * come back wrapped as entities, and setRightAnswered writes the learner's outcome back to the
 * row.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;

import io.realm.RealmModel;

/**
 * A question of a quiz game: its answers, the right one, the comment shown after it, and how the
 * learner did with it (times presented, answered right).
 */
public class SequenceQuizQuestion extends Entity<RealmSequenceQuizQuestion> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequenceQuizQuestion.class;

    public SequenceQuizQuestion(RealmSequenceQuizQuestion realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getQuestion() {
        return realmObject.getQuestion();
    }

    public String getImage() {
        return realmObject.getImage();
    }

    public String getComment() {
        return realmObject.getComment();
    }

    public String getCommentLink() {
        return realmObject.getCommentLink();
    }

    public String getCommentImage() {
        return realmObject.getCommentImage();
    }

    public String getTag() {
        return realmObject.getTag();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public SequenceQuiz getSequence() {
        return EntitiesFactory.entityForRealmObject(realmObject.getSequence());
    }

    /**
     * The answers, in their order.
     */
    public EntityList<SequenceQuizAnswer> getAnswers() {
        // Realm sorts ascending by position into new results on each call, so the stored list
        // keeps its own order.
        return new EntityList<>(realmObject.getAnswers().sort("position"));
    }

    public SequenceQuizAnswer getRightAnswer() {
        // Read from its own link on the row, not looked up in getAnswers().
        return EntitiesFactory.entityForRealmObject(realmObject.getRightAnswer());
    }

    public boolean isRightAnswered() {
        return realmObject.isRightAnswered();
    }

    /**
     * Writes through to the Realm row, so like any change to a managed Realm object it must run
     * inside a write transaction.
     */
    public void setRightAnswered(boolean rightAnswered) {
        realmObject.setRightAnswered(rightAnswered);
    }

    /**
     * Only read here; nothing in this class changes the count.
     */
    public int getPresentedCount() {
        return realmObject.getPresentedCount();
    }
}
