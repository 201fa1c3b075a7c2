package com.cylelix.lom.extensions

import com.cylelix.lom.utils.localization.LocalizationManager

// Receiver-less forms of String.localized() / String.upperCased() (StringExtensions.kt), for
// calls written localized("key") and upperCased(text). They live in their own file because on
// the JVM they have the same signatures as the extensions.

fun localized(key: String): String = key.localized()

fun localized(key: String, languageCode: String): String = key.localized(languageCode)

/**
 * Placeholder maps may come with nullable keys and values (HashMap<String?, String?>): an entry
 * without a key is dropped and a missing value is replaced by an empty string.
 */
fun localized(key: String, placeholders: Map<out String?, String?>): String =
    LocalizationManager.localizedStringWithPlaceholders(key, nonNullPlaceholders(placeholders))

fun localized(key: String, placeholders: Map<out String?, String?>, languageCode: String): String =
    LocalizationManager.localizedStringWithPlaceholders(key, nonNullPlaceholders(placeholders), languageCode)

fun upperCased(value: String): String = value.upperCased()

private fun nonNullPlaceholders(placeholders: Map<out String?, String?>): Map<String, String> {
    // Always a new map, so the caller's map is left unchanged.
    val result = HashMap<String, String>()
    for ((name, value) in placeholders) {
        // {null: "x", "n": null} gives {"n": ""}.
        if (name != null) result[name] = value ?: ""
    }
    return result
}
