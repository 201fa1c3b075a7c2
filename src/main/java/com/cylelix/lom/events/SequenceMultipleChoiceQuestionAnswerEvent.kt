package com.cylelix.lom.events

import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData

/**
 * The learner answered one answer of a multiple choice question.
 */
class SequenceMultipleChoiceQuestionAnswerEvent(val answer: MultipleChoiceAnswerData)
