package com.cylelix.lom.data.quizManager;

import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.types.QuizDuelResult;
import com.cylelix.lom.utils.configuration.ConfigurationManagerModel;

import org.json.JSONObject;

/**
 * A quiz game played against an opponent: whoever has more right answers wins. The outcome adds the
 * configured duelWonPoints, duelLostPoints or duelDrawPoints (none by default) to the learner's
 * points; it stays Unknown while the opponent has not played (a duel the learner creates).
 */
public class QuizManagerDuel extends QuizManager {

    private final JSONObject opponentData;
    private final Integer opponentScore;

    /**
     * @param opponentData  the opponent as the server describes a user ("guid", "firstname", ...)
     * @param opponentScore the opponent's right answers, null when the opponent has not played yet
     */
    public QuizManagerDuel(SequenceQuiz sequence, JSONObject opponentData, Integer opponentScore) {
        super(sequence);
        // Replaced by an empty object, so readers of getOpponentData never get null.
        this.opponentData = opponentData != null ? opponentData : new JSONObject();
        this.opponentScore = opponentScore;
    }

    public JSONObject getOpponentData() {
        return opponentData;
    }

    public Integer getOpponentScore() {
        return opponentScore;
    }

    public QuizDuelResult getDuelResult() {
        // The outcome stays Unknown until both sides have played. It also stays Unknown while the
        // learner has answered nothing, even if the opponent's score is known.
        if (opponentScore == null || getAnsweredQuestions().isEmpty()) {
            return QuizDuelResult.Unknown;
        }
        // Compares right answers, not points. For example, 4 right against an opponent score of 3
        // is a Win, and 3 against 3 is a Draw.
        int comparison = Integer.compare(getRightAnswersCount(), opponentScore);
        if (comparison > 0) {
            return QuizDuelResult.Win;
        }
        return comparison < 0 ? QuizDuelResult.Lose : QuizDuelResult.Draw;
    }

    /**
     * The points of the answers plus the points of the duel's outcome.
     */
    @Override
    public int getComputedUserScore() {
        // An Unknown outcome adds nothing, so the score is then just the answers' points.
        return super.getComputedUserScore() + duelPoints(getDuelResult());
    }

    private static int duelPoints(QuizDuelResult result) {
        ConfigurationManagerModel.Score.QuizGame configuration = scoreConfiguration();
        // With no score configuration, no outcome earns or costs points.
        if (configuration == null) {
            return 0;
        }
        Integer points;
        switch (result) {
            case Win:
                points = configuration.getDuelWonPoints();
                break;
            case Lose:
                points = configuration.getDuelLostPoints();
                break;
            case Draw:
                points = configuration.getDuelDrawPoints();
                break;
            default:
                points = null;
        }
        // A missing value counts as 0. A configured value is added as is, so a negative
        // duelLostPoints lowers the score.
        return points != null ? points : 0;
    }
}
