package com.cylelix.lom.events

/**
 * The survey end card was left after reviewing the answers.
 */
class SequenceSurveyReviewedEvent
