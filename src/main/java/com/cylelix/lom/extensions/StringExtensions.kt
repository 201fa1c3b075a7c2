/*
 * String helpers that pass the string as a key to LocalizationManager, optionally with a country
 * code, language or placeholder map, plus upper-casing and a fallback for empty strings.
 */
package com.cylelix.lom.extensions

import android.text.TextUtils
import com.cylelix.lom.utils.localization.LocalizationManager
import java.util.Locale

fun String.localized(): String {
    return LocalizationManager.localizedString(this)
}

fun String.localized(countryCode: String): String {
    return LocalizationManager.localizedString(this, countryCode)
}

fun String.localized(placeholders: Map<String, String>): String {
    return LocalizationManager.localizedStringWithPlaceholders(this, placeholders)
}

fun String.localized(placeholders: Map<String, String>, language: String): String {
    return LocalizationManager.localizedStringWithPlaceholders(this, placeholders, language)
}

fun String.upperCased(): String {
    // Uses the device's default locale, so the result can vary with locale settings.
    return this.uppercase(Locale.getDefault())
}

/**
 * An empty receiver returns defaultString; e.g. "".orIfNullOrEmpty("n/a") gives "n/a".
 */
fun String.orIfNullOrEmpty(defaultString: String): String = if (TextUtils.isEmpty(this)) defaultString else this
