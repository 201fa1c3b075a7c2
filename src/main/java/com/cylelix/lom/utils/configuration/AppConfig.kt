package com.cylelix.lom.utils.configuration

import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.login.LoginMethodObject
import com.cylelix.lom.data.types.LoginMethod

/**
 * The per-application settings (server, login, links, analytics, beacons) read from the
 * application configuration file, the same file ConfigurationManager reads its model from.
 */
class AppConfig private constructor(private val configuration: Map<String, Any?>) {

    companion object {
        private const val CONFIGURATION_FILE_NAME = "shared/applicationData/application_configuration.json"

        /**
         * The file is read once and kept for the life of the process.
         */
        private var instance: AppConfig? = null

        /**
         * Read on first use, so the application must already be created at that point.
         */
        @JvmStatic
        fun sharedInstance(): AppConfig {
            return instance ?: AppConfig(FileUtils.readJSONFileFromAssetsAsMap(LOMCoreApplication.get(), CONFIGURATION_FILE_NAME)).also {
                instance = it
            }
        }
    }

    /**
     * The value at a dotted path such as "defaultAccount.login", as a string.
     */
    fun stringForKey(key: String): String? = valueForDottedPath(configuration, key)?.toString()

    private fun booleanForKey(key: String): Boolean = ValuesUtils.booleanFromObject(valueForDottedPath(configuration, key))

    /**
     * A missing or null value reads as "", so callers test for empty rather than null.
     */
    private fun nonNullStringForKey(key: String): String = stringForKey(key) ?: ""

    fun serverApplicationID(): String = nonNullStringForKey("serverApplicationID")

    fun shareApplicationUrl(): String = nonNullStringForKey("shareApplicationUrl")

    fun updateApplicationUrl(): String = nonNullStringForKey("updateApplicationUrl")

    fun contactMail(): String = nonNullStringForKey("contactMail")

    /**
     * The expiry date of ADHOC builds, written yyyy-MM-dd.
     */
    fun dlcDate(): String = nonNullStringForKey("dlcDate")

    /**
     * Minutes a login stays valid; 0 turns the expiry off.
     */
    fun sessionExpirationDelay(): Int = ValuesUtils.integerFromObject(valueForDottedPath(configuration, "sessionExpirationDelay"))

    /**
     * The login methods in the order of the configuration; entries of an unknown type are kept as
     * [LoginMethod.NONE].
     */
    fun loginMethods(): List<LoginMethodObject> {
        // A missing or non-list value gives no methods. Entries that are not maps are dropped.
        val methods = valueForDottedPath(configuration, "loginMethods") as? List<*> ?: return emptyList()
        return methods.filterIsInstance<Map<*, *>>().map {
            // A missing type or data key gives null to LoginMethod.fromString and
            // LoginMethodObject.
            LoginMethodObject(LoginMethod.fromString(it[LoginMethodObject.TYPE_KEY]?.toString()), it[LoginMethodObject.DATA_KEY]?.toString())
        }
    }

    /**
     * Reads and rebuilds the whole login method list on each access.
     */
    val isWeChatEnabled: Boolean
        get() = loginMethods().any { it.type == LoginMethod.WECHAT }

    fun guestEnabled(): Boolean = booleanForKey("guestEnabled")

    fun resetCredentialsEnabled(): Boolean = booleanForKey("resetCredentialsEnabled")

    fun loginUrl(): String = nonNullStringForKey("loginUrl")

    fun registrationUrl(): String = nonNullStringForKey("registrationUrl")

    fun lostPasswordUrl(): String = nonNullStringForKey("lostPasswordUrl")

    fun loginScormHelpUrl(): String = nonNullStringForKey("loginScormHelpUrl")

    /**
     * The profile edition page, with its $(...) placeholders not yet resolved.
     */
    fun editionUrlRaw(): String = nonNullStringForKey("editionUrl")

    fun disableSocialApi(): Boolean = booleanForKey("disableSocialApi")

    fun disableVideoStreaming(): Boolean = booleanForKey("disableVideoStreaming")

    fun enableVideoComments(): Boolean = booleanForKey("enableVideoComments")

    fun analyticsFacebookEnabled(): Boolean = booleanForKey("analytics.facebook.enabled")

    fun facebookApplicationID(): String = nonNullStringForKey("analytics.facebook.applicationID")

    fun facebookDisplayName(): String = nonNullStringForKey("analytics.facebook.displayName")

    fun analyticsGoogleAnalyticsEnabled(): Boolean = booleanForKey("analytics.googleAnalytics.enabled")

    fun googleAnalyticsTrackerIDs(): List<String> =
        (valueForDottedPath(configuration, "analytics.googleAnalytics.trackerIDs") as? List<*>)?.mapNotNull { it?.toString() } ?: emptyList()

    fun estimoteEnabled(): Boolean = booleanForKey("estimote.enabled")

    fun estimoteAppID(): String = nonNullStringForKey("estimote.appID")

    fun estimoteAppToken(): String = nonNullStringForKey("estimote.appToken")
}

/**
 * Looks a dotted path up in a JSON-like tree of maps. At each level the longest leading part of
 * the path that is a key wins, so "a.b.c" finds {"a.b": {"c": 1}} as well as {"a": {"b": {"c": 1}}}.
 */
internal fun valueForDottedPath(node: Any?, path: String): Any? {
    // A leaf, list or null reached before the path is used up ends this branch with null.
    if (node !is Map<*, *>) {
        return null
    }
    // The whole remaining path as one key is tried first, so a literal "a.b" key wins over
    // nesting.
    if (node.containsKey(path)) {
        return node[path]
    }
    // Heads are tried from longest to shortest. For "a.b.c": "a.b.c", then "a.b" with rest "c",
    // then "a" with rest "b.c".
    var index = path.lastIndexOf('.')
    // index > 0 keeps an empty head, from a path starting with '.', from being tried.
    while (index > 0) {
        val head = path.substring(0, index)
        if (node.containsKey(head)) {
            // A head whose subtree lacks the rest, or holds null there, does not end the search;
            // shorter heads are still tried.
            valueForDottedPath(node[head], path.substring(index + 1))?.let { return it }
        }
        index = path.lastIndexOf('.', index - 1)
    }
    return null
}
