package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.Collections;

import io.realm.RealmModel;

/**
 * A question of a multiple choice quiz (CardType.MULTIPLE_CHOICE): the question (blocks) and its
 * answers, any number of them right.
 */
public class CardMultipleChoiceQuestion extends Card {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    static final String ERRORS_ZERO_KEY = "multipleChoiceQuiz.correction.errors.zero";
    static final String ERRORS_ONE_KEY = "multipleChoiceQuiz.correction.errors.one";
    static final String ERRORS_MANY_KEY = "multipleChoiceQuiz.correction.errors.many";

    public CardMultipleChoiceQuestion(RealmCard realmObject) {
        super(realmObject);
    }

    /**
     * The answers, in their order.
     */
    public EntityList<SequenceMultipleChoiceAnswer> getAnswers() {
        // The answers are sorted by position on every call; the stored answer list keeps its own
        // order.
        return new EntityList<>(realmObject.getAnswers().sort("position"));
    }

    public EntityList<Block> getBlocksQuestion() {
        return blocks(realmObject.getBlocksQuestion());
    }

    /**
     * The caption of a number of errors in the language: no error, one error or $(NUMBER) errors.
     */
    public String getNumberOfErrorsLocalizables(int errors, String languageCode) {
        // Every count other than 0 and 1 takes the many key, negatives included. For example, 3
        // gives the many caption with NUMBER set to "3"; 0 and 1 still pass their number.
        String key = errors == 0 ? ERRORS_ZERO_KEY : (errors == 1 ? ERRORS_ONE_KEY : ERRORS_MANY_KEY);
        return LocalizationManager.localizedStringWithPlaceholders(key, Collections.singletonMap("NUMBER", String.valueOf(errors)), languageCode);
    }
}
