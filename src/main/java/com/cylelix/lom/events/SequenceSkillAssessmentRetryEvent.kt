package com.cylelix.lom.events

import com.cylelix.lom.cards.end.CardEndSkillAssessmentView

/**
 * The skill assessment end card asks to play the assessment again.
 */
class SequenceSkillAssessmentRetryEvent(val endView: CardEndSkillAssessmentView)
