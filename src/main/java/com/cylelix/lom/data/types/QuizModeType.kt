/*
 * Resolves a quiz mode string, "duel" or "solo", to its constant through a value-keyed map, with
 * DUEL as the named default.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class QuizModeType(val value: String) {
    DUEL("duel"), SOLO("solo");

    companion object {
        private var stringTypeMap = values().associateBy { it.value }

        @JvmStatic
        fun fromString(stringValue: String?): QuizModeType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, DUEL)
        }
    }
}
