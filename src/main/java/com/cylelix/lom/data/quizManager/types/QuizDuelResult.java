package com.cylelix.lom.data.quizManager.types;

/**
 * The outcome of a quiz duel for the learner; Unknown while the opponent has not played.
 */
public enum QuizDuelResult {
    /**
     * Earns no duel points (see QuizManagerDuel.duelPoints).
     */
    Unknown,
    Win,
    Lose,
    Draw
}
