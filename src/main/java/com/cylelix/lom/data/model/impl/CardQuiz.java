/*
 * Reads a quiz card's parts. The question text, layout and comment caption come straight from the
 * row. The question, answers and comment come as three position-sorted block lists built by
 * Card.blocks.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.types.CardQuizLayoutType;
import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.RealmModel;

/**
 * A quiz question (CardType.QUIZ): the question, the answers (in lines or on a slider) and a
 * comment.
 */
public class CardQuiz extends Card {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    public CardQuiz(RealmCard realmObject) {
        super(realmObject);
    }

    public String getQuestion() {
        return realmObject.getQuestion();
    }

    public CardQuizLayoutType layoutType() {
        // The stored layout text is parsed by CardQuizLayoutType.fromString on every call.
        return CardQuizLayoutType.fromString(realmObject.getLayout());
    }

    public String getCommentCaption() {
        return realmObject.getCommentCaption();
    }

    public EntityList<Block> getBlocksQuestion() {
        return blocks(realmObject.getBlocksQuestion());
    }

    /**
     * The answers are blocks too, ordered by their position.
     */
    public EntityList<Block> getBlocksAnswers() {
        return blocks(realmObject.getBlocksAnswers());
    }

    public EntityList<Block> getBlocksComment() {
        return blocks(realmObject.getBlocksComment());
    }
}
