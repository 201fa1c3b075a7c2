/*
 * Three-way comparators returning -1, 0 or 1 for numbers and booleans, or String.compareTo's
 * result for strings. They are exposed as static methods for Java callers and comparator lambdas.
 */
package com.cylelix.lom.utils

object SortUtils {
    @JvmStatic
    fun compare(x: String, y: String): Int {
        return x.compareTo(y)
    }

    @JvmStatic
    fun compareIgnoreCase(x: String, y: String): Int {
        return x.compareTo(y, ignoreCase = true)
    }

    @JvmStatic
    fun compare(x: Double, y: Double): Int {
        // NaN fails both tests, so any comparison involving NaN returns 1.
        return if (x < y) -1 else if (x == y) 0 else 1
    }

    @JvmStatic
    fun compare(x: Int, y: Int): Int {
        return if (x < y) -1 else if (x == y) 0 else 1
    }

    @JvmStatic
    fun compare(x: Long, y: Long): Int {
        return if (x < y) -1 else if (x == y) 0 else 1
    }

    @JvmStatic
    fun compare(x: Boolean, y: Boolean): Int {
        // false sorts before true.
        return if (x == y) 0 else if (x) 1 else -1
    }
}
