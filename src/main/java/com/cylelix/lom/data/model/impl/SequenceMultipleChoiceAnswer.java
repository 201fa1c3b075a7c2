package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceMultipleChoiceAnswer;

import io.realm.RealmModel;

/**
 * An answer of a multiple choice question: its content (blocks) and whether it is right.
 */
public class SequenceMultipleChoiceAnswer extends Entity<RealmSequenceMultipleChoiceAnswer> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequenceMultipleChoiceAnswer.class;

    public SequenceMultipleChoiceAnswer(RealmSequenceMultipleChoiceAnswer realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    /**
     * A question may have several correct answers, so each answer carries its own flag.
     */
    public boolean isCorrect() {
        return realmObject.isCorrect();
    }

    /**
     * The blocks showing the answer, in their order.
     */
    public EntityList<Block> getData() {
        // Sorted by the blocks' position on each call, so display follows position, not storage
        // order.
        return new EntityList<>(realmObject.getData().sort("position"));
    }

    public CardMultipleChoiceQuestion getQuestion() {
        // The parent is a card (CardMultipleChoiceQuestion), not the sequence itself.
        return EntitiesFactory.entityForRealmObject(realmObject.getQuestion());
    }
}
