package com.cylelix.framework.utils

import org.json.JSONObject

/**
 * Reads loosely typed values, such as the ones parsed from JSON, into a fixed type. A value that
 * is missing or cannot be converted gives "", 0 or false instead of throwing.
 */
object ValuesUtils {
    @JvmStatic
    fun stringFromObject(value: Any?): String {
        // JSONObject.NULL would otherwise give the text "null".
        if (value == null || value == JSONObject.NULL) {
            return ""
        }
        return value.toString()
    }

    @JvmStatic
    fun integerFromObject(value: Any?): Int {
        return when (value) {
            is Number -> value.toInt()
            is Boolean -> if (value) 1 else 0
            is String -> value.trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() } ?: 0
            else -> 0
        }
    }

    @JvmStatic
    fun longFromObject(value: Any?): Long {
        return when (value) {
            is Number -> value.toLong()
            is Boolean -> if (value) 1L else 0L
            is String -> value.trim().let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() } ?: 0L
            else -> 0L
        }
    }

    @JvmStatic
    fun doubleFromObject(value: Any?): Double {
        return when (value) {
            is Number -> value.toDouble()
            is Boolean -> if (value) 1.0 else 0.0
            is String -> value.trim().toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
    }

    /**
     * true for the Boolean true, a non-zero number, and the strings "true" (any case) or a
     * non-zero number.
     */
    @JvmStatic
    fun booleanFromObject(value: Any?): Boolean {
        return when (value) {
            is Boolean -> value
            is Number -> value.toDouble() != 0.0
            is String -> value.trim().equals("true", ignoreCase = true) || (value.trim().toDoubleOrNull() ?: 0.0) != 0.0
            else -> false
        }
    }
}
