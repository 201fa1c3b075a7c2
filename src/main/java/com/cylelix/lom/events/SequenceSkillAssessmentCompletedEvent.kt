package com.cylelix.lom.events

import com.cylelix.lom.cards.end.CardEndSkillAssessmentView

/**
 * The skill assessment end card was left after a finished session, with the session data and the
 * profiling result it showed.
 */
class SequenceSkillAssessmentCompletedEvent(
        val endView: CardEndSkillAssessmentView,
        val sessionData: Map<String, Any>?,
        val profilingResult: Map<String, Any>?)
