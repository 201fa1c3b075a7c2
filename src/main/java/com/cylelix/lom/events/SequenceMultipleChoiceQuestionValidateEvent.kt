package com.cylelix.lom.events

import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData

/**
 * The learner validated the question questionID with these answers.
 */
class SequenceMultipleChoiceQuestionValidateEvent(val questionID: String, val answers: List<MultipleChoiceAnswerData>)
