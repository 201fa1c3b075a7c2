package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.SequenceCorrection;
import com.cylelix.lom.data.model.SequenceGame;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.DrawMethodType;
import com.cylelix.lom.data.types.QuizModeType;

import io.realm.RealmModel;

/**
 * A quiz game (SequenceType.QUIZ), played alone or as a duel against another learner (quizMode):
 * questions with one right answer each, drawn by the quiz's draw method.
 */
public class SequenceQuiz extends Sequence implements SequenceGame, SequenceCorrection {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceQuiz(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The questions, in their order.
     */
    public EntityList<SequenceQuizQuestion> getQuestions() {
        // Sorted by position on each call; the draw method is not applied here.
        return new EntityList<>(realmObject.getQuestions().sort("position"));
    }

    /**
     * How many questions a game asks, 0 for all of them.
     */
    public int getQuestionsCount() {
        // Returned as stored; callers must handle the 0 case themselves.
        return realmObject.getQuestionsCount();
    }

    public QuizModeType getQuizMode() {
        // Converted from the stored string on each call; what an unknown string gives depends on
        // QuizModeType.fromString.
        return QuizModeType.fromString(realmObject.getQuizMode());
    }

    public DrawMethodType getDrawMethod() {
        // Converted on each call, like the quiz mode.
        return DrawMethodType.fromString(realmObject.getDrawMethod());
    }

    /**
     * The image of the target the answers are thrown at.
     */
    public String getTargetImage() {
        return realmObject.getTargetImage();
    }

    /**
     * The image of the opponent's cursor in a duel.
     */
    public String getOpponentCursorImage() {
        return realmObject.getOpponentCursorImage();
    }

    /**
     * How the quiz ends.
     */
    public String getEnd() {
        // The raw stored string, not converted to a type.
        return realmObject.getEnd();
    }
}
