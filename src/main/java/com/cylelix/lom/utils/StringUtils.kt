/*
 * Resolves $(NAME) placeholders in strings from the current learner, app configuration, an
 * optional sequence or training, and learner metadata, and also offers small text, number and
 * duration formatting helpers. Lazily built name sets decide which placeholders may be
 * substituted. The public set holds the common names plus metadata.<key> for each non-empty
 * metadata value, and the private set adds the auth token. resolvedStringPlaceholders finds each
 * match and checks it against the allowed set, then asks valueForPlaceholder for an escaped value.
 * resolvePlaceholdersAsync first fetches an identity token when the string needs one and keeps it
 * in shared state only while that resolution runs.
 */
package com.cylelix.lom.utils

import android.content.Context
import android.text.TextUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.PlatformDescription
import com.cylelix.lom.R
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceOpenURL
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Credentials
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.realm.Realm
import java.net.URLEncoder
import java.util.ArrayDeque
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.ln
import kotlin.math.pow

object StringUtils {
    /**
     * Receives the result of resolvePlaceholdersAsync: the resolved string with true, or null with
     * false when the identity-token request fails.
     */
    interface PlaceholderCompletion {
        fun onAllPlaceholdersReplaced(
            urlWithPlaceholders: String?,
            success: Boolean
        )
    }

    /**
     * Selects how escapeString transforms each substituted value; NoEscaping returns it unchanged.
     */
    enum class EscapingMethod {
        NoEscaping,
        URLEncode,
        JSEscaping
    }

    /**
     * Shared between resolvePlaceholdersAsync and valueForPlaceholder. resolvePlaceholdersAsync
     * clears it on subscribe and in doFinally and sets it only inside onNext; valueForPlaceholder
     * reads it. Outside that window IDENTITY_TOKEN resolves to an empty string.
     */
    private var identityToken: String? = null

    private const val AUTHENTICATION_TOKEN_PLACEHOLDER = "AUTH_TOKEN"
    private const val LEARNER_ID_PLACEHOLDER = "LEARNER_ID"
    private const val APPLICATION_SERVER_ID_PLACEHOLDER = "APPLICATION_SERVER_ID"
    private const val APPLICATION_VERSION_ID_PLACEHOLDER = "APPLICATION_VERSION"
    const val LANGUAGE_PLACEHOLDER = "LANGUAGE"
    private const val OS_PLACEHOLDER = "USER_OS"
    private const val SEQUENCE_ID_PLACEHOLDER = "SEQUENCE_ID"
    private const val COACHING_ID_PLACEHOLDER = "COACHING_ID"
    private const val TRAINING_ID_PLACEHOLDER = "TRAINING_ID"
    private const val LOGIN_PLACEHOLDER = "LOGIN"
    private const val EMAIL_PLACEHOLDER = "EMAIL"
    private const val FIRSTNAME_PLACEHOLDER = "FIRST_NAME"
    private const val LASTNAME_PLACEHOLDER = "LAST_NAME"
    private const val REQUESTED_APPLICATION_NAME_PLACEHOLDER = "REQUESTED_APPLICATION_NAME"
    const val APPLICATION_NAME_PLACEHOLDER = "APP_NAME"
    const val APPLICATION_URL_PLACEHOLDER = "APPLICATION_URL"
    private const val CONTENT_LANGUAGE_PLACEHOLDER = "CONTENT_LANGUAGE"
    private const val BUNDLE_ID_PLACEHOLDER = "BUNDLE_ID"
    private const val IDENTITY_TOKEN_PLACEHOLDER = "IDENTITY_TOKEN"
    private const val PLATFORM_VERSION_PLACEHOLDER = "PLATFORM_VERSION"

    /**
     * Marks learner metadata placeholders: $(metadata.k) looks up metadata key k.
     */
    private const val PLACEHOLDER_METADATA_PREFIX = "metadata."

    /**
     * Union of the public and private sets, used when allowPrivate is true.
     * resetPublicPlaceholders nulls it so it is rebuilt with current metadata keys.
     */
    private var supportedPlaceholders: HashSet<String>? = null
        get() {
            if (field == null) {
                field = HashSet()
                field!!.addAll(publicPlaceholders!!)
                field!!.addAll(privatePlaceholders!!)
            }
            return field
        }

    /**
     * Metadata keys are captured from the learner on first access. Keys added later are not
     * substitutable until resetPublicPlaceholders clears this cache.
     */
    private var publicPlaceholders: HashSet<String>? = null
        get() {
            if (field == null) {
                field = HashSet()
                field!!.addAll(getUserPlaceholders())
                field!!.addAll(commonPlaceholders!!)
            }
            return field
        }

    /**
     * Holds only the auth token name, which is substituted only when allowPrivate is true.
     */
    private var privatePlaceholders: HashSet<String>? = null
        get() {
            if (field == null) {
                field = HashSet()
                field!!.add(AUTHENTICATION_TOKEN_PLACEHOLDER)
            }
            return field
        }

    /**
     * PLATFORM_VERSION and APPLICATION_URL have cases in valueForPlaceholder but are not listed
     * here. String resolution therefore leaves them in place, and only direct valueForPlaceholder
     * calls return their values.
     */
    private var commonPlaceholders: HashSet<String>? = null
        get() {
            if (field == null) {
                field =
                    HashSet(
                        listOf(
                            LEARNER_ID_PLACEHOLDER,
                            APPLICATION_SERVER_ID_PLACEHOLDER,
                            APPLICATION_VERSION_ID_PLACEHOLDER,
                            LANGUAGE_PLACEHOLDER,
                            OS_PLACEHOLDER,
                            SEQUENCE_ID_PLACEHOLDER,
                            COACHING_ID_PLACEHOLDER,
                            TRAINING_ID_PLACEHOLDER,
                            LOGIN_PLACEHOLDER,
                            EMAIL_PLACEHOLDER,
                            FIRSTNAME_PLACEHOLDER,
                            LASTNAME_PLACEHOLDER,
                            REQUESTED_APPLICATION_NAME_PLACEHOLDER,
                            APPLICATION_NAME_PLACEHOLDER,
                            CONTENT_LANGUAGE_PLACEHOLDER,
                            BUNDLE_ID_PLACEHOLDER,
                            IDENTITY_TOKEN_PLACEHOLDER,
                        )
                    )
            }
            return field
        }

    /**
     * Adds metadata.<key> for every metadata entry of the current learner whose value converts to
     * a non-empty string. Returns an empty set when no learner has been created. It opens its own
     * Realm instance and closes it before returning.
     */
    private fun getUserPlaceholders(): HashSet<String> {
        val placeholders = HashSet<String>()

        val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())
        if (Learner.learnerCreated(realm)) {
            val learner = Learner.currentLearner()
            val metadata: ArchivableMap<*>? = learner.metadata as ArchivableMap<*>?
            if (metadata != null) {
                for (key in metadata.keys) {
                    if (!TextUtils.isEmpty(ValuesUtils.stringFromObject(metadata[key]))) {
                        placeholders.add(PLACEHOLDER_METADATA_PREFIX + ValuesUtils.stringFromObject(key))
                    }
                }
            }
        }
        realm.close()
        return placeholders
    }

    /**
     * Builds the literal form searched for in strings, e.g. EMAIL becomes $(EMAIL).
     */
    @JvmStatic
    fun onStringPlaceholderValue(placeholder: String): String {
        return "$($placeholder)"
    }

    /**
     * Matches $(NAME), where NAME is letters, digits, underscores, dots or hyphens. Group 1 is
     * NAME, so dotted metadata names match.
     */
    private val placeholderRegex: Pattern = Pattern.compile("\\$\\(([_a-zA-Z0-9\\.-]+)\\)")

    @JvmStatic
    fun valueForPlaceholder(
        placeholder: String,
        sequence: Sequence?,
        training: Training?,
        escapingMethod: EscapingMethod
    ): String {
        // An empty name yields an empty string and is not escaped.
        if (placeholder.isEmpty()) {
            return ""
        }
        // Unresolvable placeholders keep their own name as value
        var placeholderValue: String? = placeholder
        // For example, SEQUENCE_ID with a null sequence resolves to the text SEQUENCE_ID. A
        // learner whose email is null gives an empty string through the null check below.
        when (placeholder) {
            LEARNER_ID_PLACEHOLDER -> {
                val learner = Learner.currentLearner()
                if (learner != null) {
                    placeholderValue = learner.uid
                }
            }

            APPLICATION_SERVER_ID_PLACEHOLDER -> {
                placeholderValue = AppConfig.sharedInstance().serverApplicationID()
            }

            APPLICATION_VERSION_ID_PLACEHOLDER -> {
                placeholderValue = "1.15.19"
            }

            LANGUAGE_PLACEHOLDER -> {
                placeholderValue = LocalizationManager.localizedString("globals.lang")
            }

            OS_PLACEHOLDER -> {
                placeholderValue = "Android"
            }

            SEQUENCE_ID_PLACEHOLDER -> {
                if (sequence != null) {
                    placeholderValue = sequence.uid
                }
            }

            COACHING_ID_PLACEHOLDER -> {
                val coaching = sequence?.coaching
                if (coaching != null) {
                    placeholderValue = coaching.uid
                }
            }

            TRAINING_ID_PLACEHOLDER -> {
                if (training != null) {
                    placeholderValue = training.uid
                }
            }

            LOGIN_PLACEHOLDER -> {
                val learner = Learner.currentLearner()
                if (learner != null) {
                    placeholderValue = learner.login
                }
            }

            EMAIL_PLACEHOLDER -> {
                val learner = Learner.currentLearner()
                if (learner != null) {
                    placeholderValue = learner.email
                }
            }

            FIRSTNAME_PLACEHOLDER -> {
                val learner = Learner.currentLearner()
                if (learner != null) {
                    placeholderValue =
                        com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(learner.firstname)
                }
            }

            LASTNAME_PLACEHOLDER -> {
                val learner = Learner.currentLearner()
                if (learner != null) {
                    placeholderValue =
                        com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(learner.lastname)
                }
            }

            REQUESTED_APPLICATION_NAME_PLACEHOLDER -> {
                // Only a SequenceOpenURL supplies a requested application name; other sequences
                // keep the placeholder name.
                if (sequence is SequenceOpenURL) {
                    placeholderValue = sequence.androidRequestedApplicationName
                }
            }

            APPLICATION_NAME_PLACEHOLDER -> {
                placeholderValue = LOMCoreApplication.get().getString(R.string.app_name_override)
            }

            APPLICATION_URL_PLACEHOLDER -> {
                placeholderValue = AppConfig.sharedInstance().shareApplicationUrl()
            }

            PLATFORM_VERSION_PLACEHOLDER ->
                placeholderValue = PlatformDescription.TOM_PLATFORM_VERSION.toString()

            AUTHENTICATION_TOKEN_PLACEHOLDER -> {
                val learner = Learner.currentLearner()
                if (learner != null) {
                    placeholderValue =
                        AuthTokenManager.retrieveAuthenticationToken(learner.uid)
                }
            }

            CONTENT_LANGUAGE_PLACEHOLDER -> {
                // Precedence is the sequence's training language, then the training's current
                // language code, then the app's current language code.
                placeholderValue = when {
                    sequence != null -> sequence.trainingLanguage
                    training != null -> training.currentLanguageCode
                    else -> LocalizationManager.currentLanguageCode
                }
            }

            BUNDLE_ID_PLACEHOLDER -> {
                if (LOMCoreApplication.get() != null) {
                    placeholderValue =
                        LOMCoreApplication.get().packageName
                }
            }
            // Non-empty only during the onNext callback of resolvePlaceholdersAsync, because the
            // shared field is cleared before and after it.
            IDENTITY_TOKEN_PLACEHOLDER -> placeholderValue = identityToken

            else -> {
                // Any other name is tried as a metadata placeholder. Names without the metadata.
                // prefix resolve to an empty string, not to their own name.
                placeholderValue = checkMetadataPlaceholder(placeholder)
            }
        }

        // Null results become empty before escaping, so the method never returns null.
        if (placeholderValue == null) {
            placeholderValue = ""
        }

        placeholderValue = escapeString(placeholderValue, escapingMethod)

        return placeholderValue
    }

    /**
     * Resolves every public placeholder for a training without a sequence, metadata ones included
     * and private ones excluded. Keys are bare names such as LOGIN, not the $(...) form.
     */
    @JvmStatic
    fun allPlaceholdersValuesForTraining(
        training: Training,
        escapingMethod: EscapingMethod
    ): Map<String, String> {
        val valuesMap = HashMap<String, String>()
        publicPlaceholders!!.forEach { placeholder ->
            valuesMap[placeholder] = valueForPlaceholder(placeholder, null, training, escapingMethod)
        }
        return valuesMap
    }

    @JvmStatic
    fun resolvedStringPlaceholders(
        string: String,
        escapingMethod: EscapingMethod,
        allowPrivate: Boolean
    ): String {
        return resolvedStringPlaceholders(string, null, null, escapingMethod, allowPrivate)
    }

    @JvmStatic
    fun resolvedStringPlaceholders(
        string: String,
        sequence: Sequence,
        escapingMethod: EscapingMethod,
        allowPrivate: Boolean
    ): String {
        // The sequence's own training is passed along so that TRAINING_ID resolves as well.
        return resolvedStringPlaceholders(
            string,
            sequence,
            sequence.training,
            escapingMethod,
            allowPrivate
        )
    }

    @JvmStatic
    fun resolvedStringPlaceholders(
        string: String,
        training: Training,
        escapingMethod: EscapingMethod,
        allowPrivate: Boolean
    ): String {
        return resolvedStringPlaceholders(string, null, training, escapingMethod, allowPrivate)
    }

    @JvmStatic
    fun resolvedStringPlaceholdersInContent(string: String): String {
        // Content text never receives private placeholders and is not escaped.
        return resolvedStringPlaceholders(string, null, null, EscapingMethod.NoEscaping, false)
    }

    /**
     * Core resolver; every other overload delegates here.
     */
    @JvmStatic
    fun resolvedStringPlaceholders(
        string: String,
        sequence: Sequence?,
        training: Training?,
        escapingMethod: EscapingMethod,
        allowPrivate: Boolean
    ): String {
        var processedString: String
        if (string.isEmpty()) {
            processedString = ""
            return processedString
        }

        // With allowPrivate false, $(AUTH_TOKEN) stays in the output unchanged.
        val allowedPlaceholders =
            if (allowPrivate) supportedPlaceholders else publicPlaceholders

        // appendReplacement copies the text since the previous match plus the replacement into the
        // buffer. A match whose name is not allowed is skipped and later copied verbatim by the
        // next appendReplacement or by appendTail. Example: "Hi $(FIRST_NAME) $(FOO)" with first
        // name abc gives "Hi Abc $(FOO)".
        processedString = StringBuffer()
            .apply {
                val matcher: Matcher = placeholderRegex.matcher(string)

                while (matcher.find()) {
                    val placeholder = matcher.toMatchResult().group(1)

                    if (allowedPlaceholders!!.contains(placeholder)) {
                        val replacement = valueForPlaceholder(
                            placeholder = placeholder,
                            sequence = sequence,
                            training = training,
                            escapingMethod = escapingMethod
                        )
                        // quoteReplacement stops any $ or backslash in a value from being read by
                        // appendReplacement as a group reference or escape.
                        matcher.appendReplacement(this, Matcher.quoteReplacement(replacement))
                    }
                }
                // Copies the text after the last replaced match, including any placeholders left
                // unreplaced.
                matcher.appendTail(this)
            }
            .toString()

        return processedString
    }

    @JvmStatic
    fun resolvedMissingApplicationMessage(sequence: SequenceOpenURL): String {
        // Uses the sequence overload, so the sequence's training is available too; only public
        // names are substituted and nothing is escaped.
        return resolvedStringPlaceholders(
            sequence.missingApplicationMessage,
            sequence,
            EscapingMethod.NoEscaping,
            false
        )
    }

    /**
     * Returns the current learner's metadata value for metadata.<key>. Returns an empty string for
     * names without the prefix or when no user is logged in. The Realm opened here is closed on
     * each return path.
     */
    private fun checkMetadataPlaceholder(placeholder: String): String {
        val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())
        if (placeholder.isNotEmpty() && placeholder.startsWith(PLACEHOLDER_METADATA_PREFIX)) {
            if (!LoginManager.sharedInstance().userLogged(realm)) {
                realm.close()
                return ""
            }
            val learner = Learner.currentLearner()
            val metadata = learner.metadata as ArchivableMap<*>
            // replace removes every occurrence of the prefix, not only the leading one, so
            // metadata.a.metadata.b looks up a.b.
            val key = placeholder.replace(PLACEHOLDER_METADATA_PREFIX, "")
            realm.close()
            return ValuesUtils.stringFromObject(metadata[key])
        }
        realm.close()
        return ""
    }

    /**
     * Clears the cached public and combined sets so the next resolution re-reads learner metadata
     * keys. The private and common sets stay cached.
     */
    @JvmStatic
    fun resetPublicPlaceholders() {
        supportedPlaceholders = null
        publicPlaceholders = null
    }

    @JvmStatic
    fun resolvePlaceholdersAsync(
        context: Context,
        string: String,
        sequence: Sequence?,
        training: Training?,
        escapingMethod: EscapingMethod,
        allowPrivate: Boolean,
        completion: PlaceholderCompletion?
    ) {
        // The token is fetched only when the exact text $(IDENTITY_TOKEN) appears. Otherwise
        // completion is called synchronously on the caller's thread. A failed request shows an
        // error alert and reports null with false.
        if (string.contains(onStringPlaceholderValue(IDENTITY_TOKEN_PLACEHOLDER))) {
            Credentials.identityToken()
                .doOnSubscribe {
                    // Clears any stale token and shows a blocking progress dialog for the duration
                    // of the request.
                    identityToken = null
                    DialogUtils.sharedInstance()
                        .showBlockingProcessing(context, localized("globals.loading"))
                }
                .doFinally {
                    // Runs after onNext or onError, so the token stays set only for the
                    // synchronous resolution inside onNext.
                    identityToken = null
                    DialogUtils.sharedInstance().hideBlockingProcessing(context)
                }
                .subscribeBy(
                    onError = {
                        AlertsUtils.alertError(localized("globals.standard.network.error.message"))
                        completion?.onAllPlaceholdersReplaced(null, false)
                    },
                    onNext = {
                        val response = it.optJSONObject("response")
                        response?.let { response ->
                            identityToken = response.optString("token")
                            // Resolution runs while identityToken is set. If the reply has no
                            // response object this call is skipped, and a missing token field
                            // gives an empty value via optString.
                            completion?.onAllPlaceholdersReplaced(
                                resolvedStringPlaceholders(
                                    string,
                                    sequence,
                                    training,
                                    escapingMethod,
                                    allowPrivate
                                ), true
                            )
                        }
                    })
        } else {
            completion?.onAllPlaceholdersReplaced(
                resolvedStringPlaceholders(
                    string,
                    sequence,
                    training,
                    escapingMethod,
                    allowPrivate
                ), true
            )
        }
    }

    @JvmStatic
    fun toUpperCase(text: String): String {
        if (TextUtils.isEmpty(text)) {
            return ""
        }

        val locale = Locale.getDefault()
        return text.uppercase(locale)
    }

    @JvmStatic
    fun escapeString(string: String, escapingMethod: EscapingMethod): String {
        // Empty input returns empty for every escaping method.
        if (TextUtils.isEmpty(string)) {
            return ""
        }

        var encodedString = string

        when (escapingMethod) {
            EscapingMethod.URLEncode ->
                try {
                    // Form encoding: a space becomes + and reserved characters become percent
                    // sequences, e.g. a b&c becomes a+b%26c.
                    encodedString = URLEncoder.encode(encodedString, "UTF-8")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            EscapingMethod.JSEscaping -> {
                // Backslashes are doubled before quotes are escaped, because the reverse order
                // would also double the backslashes added for quotes. Example: a"b\ becomes
                // a\"b\\.
                encodedString = encodedString.replace("\\", "\\\\")
                encodedString = encodedString.replace("\"", "\\\"")
            }
            else -> {}
        }
        return encodedString
    }

    @JvmStatic
    fun getHumanReadableNumber(count: Long): String {
        if (count < 1_000) return "$count"
        // exp is the whole base-1000 exponent: 1500 gives exp 1 and 1.5k, and 2_500_000 gives exp
        // 2 and 2.5M. The suffix is picked before rounding, so 999_999 prints 1000.0k.
        val exp = (ln(count.toDouble()) / ln(1000.0)).toInt()
        return String.format(
            Locale.getDefault(),
            "%.1f%c",
            count / 1_000.0.pow(exp.toDouble()),
            "kMGTPE"[exp - 1]
        )
    }

    @JvmStatic
    fun convertSecondsToMinuteSeconds(timeInSeconds: Int): String {
        if (timeInSeconds < 0) {
            return "00:00"
        }

        val minutes = timeInSeconds / 60

        val remainingSeconds = timeInSeconds % 60

        return "${minutes.toString().padStart(2, '0')}:${remainingSeconds.toString().padStart(2, '0')}"
    }

    @JvmStatic
    fun convertSecondsToDaysHoursMinuteSeconds(
        timeInSeconds: Long,
        countryCode: String
    ): String {
        // Each smaller unit is the remainder within the next larger one; days are uncapped.
        val days = TimeUnit.SECONDS.toDays(timeInSeconds)
        val hours = TimeUnit.SECONDS.toHours(timeInSeconds) % 24
        val minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds) % 60
        val seconds = TimeUnit.SECONDS.toSeconds(timeInSeconds) % 60

        val shortDays = localized("globals.day.short", countryCode)
        val shortHours = localized("globals.hour.short", countryCode)
        val shortMinutes = localized("globals.minute.short", countryCode)
        val shortSeconds = localized("globals.second.short", countryCode)

        return when {
            days.toInt() > 0 -> String.format(
                "%d%s %d%s %d%s %d%s",
                days, shortDays,
                hours, shortHours,
                minutes, shortMinutes,
                seconds, shortSeconds
            )
            hours.toInt() > 0 -> String.format(
                "%d%s %d%s %d%s",
                hours, shortHours,
                minutes, shortMinutes,
                seconds, shortSeconds
            )
            minutes.toInt() > 0 -> String.format(
                "%d%s %d%s",
                minutes, shortMinutes,
                seconds, shortSeconds
            )
            else -> String.format("%d%s", seconds, shortSeconds)
        }
    }

    @JvmStatic
    fun convertSecondsToDaysHoursMinuteSecondsTrimmed(
        timeInSeconds: Long,
        countryCode: String
    ): String {
        val days = TimeUnit.SECONDS.toDays(timeInSeconds)
        val hours = TimeUnit.SECONDS.toHours(timeInSeconds) % 24
        val minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds) % 60
        val seconds = TimeUnit.SECONDS.toSeconds(timeInSeconds) % 60

        val shortDays = localized("globals.day.short", countryCode)
        val shortHours = localized("globals.hour.short", countryCode)
        val shortMinutes = localized("globals.minute.short", countryCode)
        val shortSeconds = localized("globals.second.short", countryCode)

        val deque = ArrayDeque<String>()
        deque.add(String.format("%d%s", days, shortDays))
        deque.add(String.format("%d%s", hours, shortHours))
        deque.add(String.format("%d%s", minutes, shortMinutes))
        deque.add(String.format("%d%s", seconds, shortSeconds))

        // A part starts with 0 only when its count is zero, since %d adds no leading zeros.
        // Negative counts start with a minus sign and are kept.
        while (deque.peekFirst()?.startsWith("0") == true) {
            deque.removeFirst()
        }
        while (deque.peekLast()?.startsWith("0") == true) {
            deque.removeLast()
        }

        return  deque.joinToString(" ")
    }
}
