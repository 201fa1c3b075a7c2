package com.cylelix.lom.utils.localization

import android.content.Context
import android.content.Intent
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.preferences.PreferencesUtils
import org.ocpsoft.prettytime.PrettyTime
import java.util.Date
import java.util.Locale

/**
 * The application texts by key, one JSON file of key/text pairs per language in
 * [LOCALIZATION_FOLDER]; the languages offered are the files found there. Placeholders in a text
 * are written $(NAME).
 */
object LocalizationManager {

    private const val TAG = "LocalizationManager"
    private const val LOCALIZATION_FOLDER = "shared/localization"
    private const val LANGUAGE_PREFERENCE_KEY = "application_language_code"
    private const val DEFAULT_LANGUAGE_CODE = "en"
    private const val LANGUAGE_PLACEHOLDER = "$(LANGUAGE)"

    private val tables = HashMap<String, Map<String, Any?>>()
    private var selectedLanguageCode: String? = null

    /**
     * The language codes of the bundled text files, sorted.
     */
    val availableLanguagesCodes: List<String> by lazy {
        (LOMCoreApplication.get().assets.list(LOCALIZATION_FOLDER) ?: emptyArray())
            .filter { it.endsWith(".json") }
            .map { it.removeSuffix(".json") }
            .sorted()
    }

    /**
     * The language of the application texts: the one chosen by the user, else the device's one
     * when it is available, else English.
     */
    val currentLanguageCode: String
        @JvmName("currentLanguageCode")
        get() {
            selectedLanguageCode?.let { return it }
            val code = availableLanguageFor(PreferencesUtils.get(LANGUAGE_PREFERENCE_KEY) as? String)
                ?: availableLanguageFor(Locale.getDefault().language)
                ?: availableLanguageFor(DEFAULT_LANGUAGE_CODE)
                ?: availableLanguagesCodes.firstOrNull()
                ?: DEFAULT_LANGUAGE_CODE
            selectedLanguageCode = code
            return code
        }

    @JvmStatic
    fun getCurrentLanguageCode(): String = currentLanguageCode

    @JvmStatic
    fun getCurrentLocale(): Locale = localeForLanguageCode(currentLanguageCode)

    @JvmStatic
    fun localizedString(key: String): String = localizedString(key, currentLanguageCode)

    /**
     * The text of [key] in [languageCode] ("fr", "fr_FR" and "fr-FR" all read the French file);
     * a key missing there is looked up in the current language, then in English, and is returned
     * as is when no file has it.
     */
    @JvmStatic
    fun localizedString(key: String, languageCode: String): String {
        val candidates = listOfNotNull(availableLanguageFor(languageCode), currentLanguageCode, DEFAULT_LANGUAGE_CODE).distinct()
        for (candidate in candidates) {
            tableFor(candidate)[key]?.let { return it.toString() }
        }
        LogUtils.w(TAG, "No text for key $key")
        return key
    }

    /**
     * The text of [key] with each $(NAME) replaced by the value of NAME in [placeholders].
     */
    @JvmStatic
    @JvmOverloads
    fun localizedStringWithPlaceholders(key: String, placeholders: Map<String, String>, languageCode: String = currentLanguageCode): String {
        var text = localizedString(key, languageCode)
        for ((name, value) in placeholders) {
            text = text.replace("$($name)", value)
        }
        return text
    }

    /**
     * An asset path with its $(LANGUAGE) part replaced by the current language code.
     */
    @JvmStatic
    fun localizedFilePath(path: String): String = path.replace(LANGUAGE_PLACEHOLDER, currentLanguageCode)

    /**
     * The language's own name, capitalized: "English", "Français".
     */
    @JvmStatic
    fun nameForLanguageCode(languageCode: String): String {
        val locale = localeForLanguageCode(languageCode)
        val name = locale.getDisplayName(locale)
        return if (name.isEmpty()) languageCode else name.substring(0, 1).uppercase(locale) + name.substring(1)
    }

    /**
     * How long ago [time] (milliseconds since the epoch) was, in the current language:
     * "3 hours ago".
     */
    @JvmStatic
    fun getPrettyTimeString(time: Long): String = PrettyTime(getCurrentLocale()).format(Date(time))

    /**
     * Switches the application texts to [languageCode] and keeps the choice. With
     * [reloadApplication] the application is restarted from its launcher screen, so every screen
     * shows the new language; otherwise the caller refreshes its own texts. A language without
     * texts is ignored.
     */
    @JvmStatic
    @JvmOverloads
    fun changeApplicationLanguage(context: Context, languageCode: String, reloadApplication: Boolean = true) {
        val code = availableLanguageFor(languageCode) ?: return
        if (code == currentLanguageCode) {
            return
        }
        selectLanguage(code)
        if (reloadApplication) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(it)
            }
        }
    }

    /**
     * In a single-training application the texts follow the language of the training's content,
     * when the application has texts in that language.
     */
    @JvmStatic
    fun changeLanguageForSingleTraining(training: Training) {
        availableLanguageFor(training.currentLanguageCode)?.let { selectLanguage(it) }
    }

    private fun selectLanguage(code: String) {
        selectedLanguageCode = code
        PreferencesUtils[LANGUAGE_PREFERENCE_KEY] = code
    }

    /**
     * The available language matching a code, by the whole code first and then by its language
     * part alone.
     */
    private fun availableLanguageFor(languageCode: String?): String? {
        if (languageCode.isNullOrEmpty()) {
            return null
        }
        val normalized = languageCode.replace('-', '_')
        return availableLanguagesCodes.firstOrNull { it.equals(normalized, ignoreCase = true) }
            ?: availableLanguagesCodes.firstOrNull { it.equals(normalized.substringBefore('_'), ignoreCase = true) }
    }

    private fun localeForLanguageCode(languageCode: String): Locale = Locale.forLanguageTag(languageCode.replace('_', '-'))

    private fun tableFor(languageCode: String): Map<String, Any?> =
        tables.getOrPut(languageCode) {
            FileUtils.readJSONFileFromAssetsAsMap(LOMCoreApplication.get(), "$LOCALIZATION_FOLDER/$languageCode.json")
        }
}
