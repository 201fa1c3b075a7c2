package com.cylelix.lom.data.quizManager;

import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;
import com.cylelix.lom.utils.configuration.ConfigurationManager;
import com.cylelix.lom.utils.configuration.ConfigurationManagerModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the score of one game of a quiz sequence. Each answered question earns the configured
 * rightAnswerPoints when answered right for the first time, rightAnswerAlreadyAnsweredPoints when it
 * had already been answered right in an earlier game, nothing when answered wrong (or not answered
 * in time). The game succeeds with at least successThreshold right answers and is perfect when every
 * question of the game is answered right.
 */
public class QuizManager {

    /**
     * Points of a right answer when the configuration sets none.
     */
    static final int DEFAULT_RIGHT_ANSWER_POINTS = 1;

    /**
     * One question as the learner answered it.
     */
    public static class AnsweredQuestion {
        private final SequenceQuizQuestion question;
        private final SequenceQuizAnswer answer;
        private final boolean correct;
        private final int points;

        AnsweredQuestion(SequenceQuizQuestion question, SequenceQuizAnswer answer, boolean correct, int points) {
            this.question = question;
            this.answer = answer;
            this.correct = correct;
            this.points = points;
        }

        public SequenceQuizQuestion getQuestion() {
            return question;
        }

        /**
         * The answer chosen, null when the time ran out.
         */
        public SequenceQuizAnswer getAnswer() {
            return answer;
        }

        public boolean isCorrect() {
            return correct;
        }

        public int getPoints() {
            return points;
        }
    }

    protected final SequenceQuiz sequence;
    /**
     * One entry per answerQuestion call, in call order. Answering the same question twice counts
     * it twice in every total below.
     */
    private final List<AnsweredQuestion> answeredQuestions = new ArrayList<>();

    public QuizManager(SequenceQuiz sequence) {
        this.sequence = sequence;
    }

    public SequenceQuiz getSequence() {
        return sequence;
    }

    /**
     * Scores the learner's answer to question (answer null when the time ran out) and records on the
     * question that it was presented and, if so, answered right: called inside a Realm transaction.
     */
    public AnsweredQuestion answerQuestion(SequenceQuizQuestion question, SequenceQuizAnswer answer) {
        RealmSequenceQuizQuestion realmQuestion = question.getRealmObject();
        RealmSequenceQuizAnswer rightAnswer = realmQuestion.getRightAnswer();
        // A timed-out answer (null) is never right. A stored right answer without a uid makes
        // every answer wrong, since the uids are compared and not the objects.
        boolean correct = answer != null && rightAnswer != null
                && rightAnswer.getUid() != null && rightAnswer.getUid().equals(answer.getRealmObject().getUid());

        int points = 0;
        if (correct) {
            // isRightAnswered is read before it is set below. Setting it first would give every
            // right answer the already-answered points. With the defaults, a first right answer
            // earns 1, and a later right answer also earns 1 unless
            // rightAnswerAlreadyAnsweredPoints is set.
            points = realmQuestion.isRightAnswered() ? rightAnswerAlreadyAnsweredPoints() : rightAnswerPoints();
            realmQuestion.setRightAnswered(true);
        }
        // Counted for every question shown, whether right, wrong or timed out. These setters
        // change a stored object, hence the transaction.
        realmQuestion.setPresentedCount(realmQuestion.getPresentedCount() + 1);

        AnsweredQuestion answeredQuestion = new AnsweredQuestion(question, answer, correct, points);
        answeredQuestions.add(answeredQuestion);
        return answeredQuestion;
    }

    /**
     * The questions answered so far, in order.
     */
    public List<AnsweredQuestion> getAnsweredQuestions() {
        // A read-only view over the live list, so it reflects answers given after the call.
        return Collections.unmodifiableList(answeredQuestions);
    }

    public int getRightAnswersCount() {
        int count = 0;
        for (AnsweredQuestion answeredQuestion : answeredQuestions) {
            if (answeredQuestion.isCorrect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The points earned by the answers.
     */
    public int getComputedUserScore() {
        // Equal to the sum of the per-answer points, which were fixed when each answer was given.
        // A configuration change later does not rescore past answers.
        int score = 0;
        for (AnsweredQuestion answeredQuestion : answeredQuestions) {
            score += answeredQuestion.getPoints();
        }
        return score;
    }

    /**
     * At least one question answered and at least successThreshold right answers.
     */
    public boolean userDidSucceed() {
        // With no answer the game never succeeds, even when successThreshold is 0. For example,
        // with a threshold of 3, 3 right out of 5 succeeds and 2 right fails.
        return !answeredQuestions.isEmpty() && getRightAnswersCount() >= sequence.getRealmObject().getSuccessThreshold();
    }

    /**
     * Every question of the game answered, and answered right.
     */
    public boolean isPerfect() {
        // For example, with questionsCount 5 and 8 questions, 5 right answers out of 5 is perfect.
        // With 4 answers, or 1 wrong answer, it is not.
        return !answeredQuestions.isEmpty()
                && answeredQuestions.size() >= questionsInGame()
                && getRightAnswersCount() == answeredQuestions.size();
    }

    /**
     * The number of questions a game asks: questionsCount, or all the questions when it is not set.
     */
    private int questionsInGame() {
        RealmSequence realmSequence = sequence.getRealmObject();
        int questions = realmSequence.getQuestions().size();
        int questionsCount = realmSequence.getQuestionsCount();
        // A questionsCount of 0 or less means all the questions. A count above the number of
        // questions is capped, so questionsCount 10 with 8 questions gives 8.
        return questionsCount > 0 ? Math.min(questionsCount, questions) : questions;
    }

    //region CONFIGURATION
    protected static ConfigurationManagerModel.Score.QuizGame scoreConfiguration() {
        ConfigurationManagerModel.Score score = ConfigurationManager.get().getScore();
        // Null when the configuration has no score section. Every caller then falls back to its
        // default.
        return score == null ? null : score.getQuizGame();
    }

    static int rightAnswerPoints() {
        ConfigurationManagerModel.Score.QuizGame configuration = scoreConfiguration();
        Integer points = configuration == null ? null : configuration.getRightAnswerPoints();
        // Only a missing value falls back, so a configured 0 stays 0.
        return points != null ? points : DEFAULT_RIGHT_ANSWER_POINTS;
    }

    /**
     * The configured points, else the points of a first right answer.
     */
    static int rightAnswerAlreadyAnsweredPoints() {
        ConfigurationManagerModel.Score.QuizGame configuration = scoreConfiguration();
        Integer points = configuration == null ? null : configuration.getRightAnswerAlreadyAnsweredPoints();
        // Falls back to rightAnswerPoints, which itself falls back to DEFAULT_RIGHT_ANSWER_POINTS.
        return points != null ? points : rightAnswerPoints();
    }
    //endregion
}
