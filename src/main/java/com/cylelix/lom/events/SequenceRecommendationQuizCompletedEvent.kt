package com.cylelix.lom.events

/**
 * The recommendation quiz end card was validated; the session is uploaded to get the
 * recommendations.
 */
class SequenceRecommendationQuizCompletedEvent
