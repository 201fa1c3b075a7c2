/*
 * Holds one answered multiple-choice question and flattens its question id, answer id and
 * correctness into a string-keyed map for session reporting.
 */
package com.cylelix.lom.sequences.mcq

import java.util.HashMap

data class MultipleChoiceAnswerData(
    val questionID: String,
    val answerID: String,
    val userAnswer: Boolean,
    val answerIsCorrect: Boolean
) {
    fun toSessionMap(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            this["question"] = questionID
            this["answer"] = answerID
            this["right"] = answerIsCorrect
        }
    }
}
