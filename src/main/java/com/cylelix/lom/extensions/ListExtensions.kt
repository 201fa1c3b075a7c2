package com.cylelix.lom.extensions

/**
 * Same as contains, so items compare with equals, not identity.
 */
fun <T> List<T>.exist(item: T): Boolean = contains(item)

/**
 * In a v2 deeplink path such as comments/ID/trainings/ID2, the segment that follows the key
 * ("comments" gives ID), or null when the key is absent or last.
 */
fun deeplinkValue(segments: List<String>, key: String): String? {
    val index = segments.indexOf(key)
    // A repeated key uses its first occurrence. getOrNull gives null when the key is the last
    // segment.
    return if (index >= 0) segments.getOrNull(index + 1) else null
}
