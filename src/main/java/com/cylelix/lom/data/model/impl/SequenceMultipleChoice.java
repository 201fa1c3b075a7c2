package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.SequenceCorrection;
import com.cylelix.lom.data.model.SequenceGame;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.CardType;
import com.cylelix.lom.data.types.DrawMethodType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.RealmModel;

/**
 * A multiple choice quiz (SequenceType.MULTIPLE_CHOICE): questions (CardMultipleChoiceQuestion)
 * with one or more right answers each; it succeeds from successThreshold right answers.
 */
public class SequenceMultipleChoice extends Sequence implements SequenceGame, SequenceCorrection {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceMultipleChoice(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * How many questions a session asks, 0 for all of them.
     */
    public int getQuestionsCount() {
        return realmObject.getQuestionsCount();
    }

    public DrawMethodType getDrawMethod() {
        return DrawMethodType.fromString(realmObject.getDrawMethod());
    }

    /**
     * The questions of a session: the question cards, drawn by the sequence's draw method (in their
     * order, shuffled, or the first one in place then the others shuffled), as many as
     * questionsCount when it is set.
     */
    public List<Card> generateCards() {
        // Only MULTIPLE_CHOICE cards count as questions. The list is new, so shuffling it never
        // reorders getCards().
        List<Card> questions = new ArrayList<>();
        for (Card card : getCards()) {
            if (card.cardType() == CardType.MULTIPLE_CHOICE) {
                questions.add(card);
            }
        }
        switch (getDrawMethod()) {
            case RANDOMIZE:
                Collections.shuffle(questions);
                break;
            case FIRST_SORTED:
                if (questions.size() > 1) {
                    // subList is a view, so this shuffles questions in place from index 1 on and
                    // keeps the first card first. The guard avoids subList(1, 0), which throws on
                    // an empty list.
                    Collections.shuffle(questions.subList(1, questions.size()));
                }
                break;
            case SORTED:
            // Any other draw method keeps the stored order.
            default:
                break;
        }
        int questionsCount = getQuestionsCount();
        // A count of 0 or less, or one at or above the number of questions, returns them all. For
        // example, 10 questions with a count of 3 give the first 3 after drawing.
        if (questionsCount > 0 && questionsCount < questions.size()) {
            // Copied so the result is not a view of the full list.
            return new ArrayList<>(questions.subList(0, questionsCount));
        }
        return questions;
    }
}
