/*
 * Resolves message kinds from either their integer code or their string code through two maps
 * built once from values(). Both paths name PUSH, not the first constant, as the default.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class MessageType(val intValue: Int, val value: String) {
    TRAINING(0,"training"),
    /**
     * The string code differs from the constant name here and for LONG_MESSAGE, so lookups must
     * use "weblink" and "longtext".
     */
    LINK(1,"weblink"),
    LONG_MESSAGE(2,"longtext"),
    PUSH(3,"push"),
    QUIZ_DUEL(4,"quizduel"),
    VIDEO(5,"video"),
    IMAGE(6,"image");

    companion object {
        private val intTypeMap: Map<Int, MessageType> = values().associateBy { it.intValue }
        private var stringTypeMap = values().associateBy { it.value }

        @JvmStatic
        fun fromInteger(integerValue: Int): MessageType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, PUSH)
        }

        @JvmStatic
        fun fromString(stringValue: String?): MessageType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, PUSH)
        }
    }
}
