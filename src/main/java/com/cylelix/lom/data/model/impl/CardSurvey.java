/*
 * Reads a survey card's question text and layout from the row, and its answers as a block list
 * sorted by position through Card.blocks.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.types.CardSurveyLayoutType;
import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.RealmModel;

/**
 * A survey question (CardType.SURVEY): answers on a slider or an open text.
 */
public class CardSurvey extends Card {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    public CardSurvey(RealmCard realmObject) {
        super(realmObject);
    }

    public String getQuestion() {
        return realmObject.getQuestion();
    }

    public CardSurveyLayoutType layoutType() {
        // The layout text is parsed by CardSurveyLayoutType.fromString on each call.
        return CardSurveyLayoutType.fromString(realmObject.getLayout());
    }

    public EntityList<Block> getBlocksAnswers() {
        return blocks(realmObject.getBlocksAnswers());
    }
}
