/*
 * Builds Hawk Authorization headers for the web service requests and reads the credentials that go
 * into them. The logged-in learner's uid is kept in the preferences, and both tokens are fetched
 * per learner from AuthTokenManager. A caller reads learnerId, takes hawkToken of it, and passes
 * both to hawkAuthorization along with the request's method and URL.
 */
package com.cylelix.lom.wsTom.tools

import android.util.Base64
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import okhttp3.HttpUrl
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The credentials that sign the requests: the learner they are for, the Hawk token the login gave
 * (kept by [AuthTokenManager]) and the OAuth2 access token of the social services.
 *
 * A Hawk header is `Hawk id="<learner uid>", ts="<seconds>", nonce="<random>", mac="<base64>"`,
 * the MAC being an HMAC-SHA256, keyed with the token, of
 * "hawk.1.header\n<ts>\n<nonce>\n<METHOD>\n<path?query>\n<host>\n<port>\n\n\n" (the path decoded, the
 * query as sent).
 */
object WSAuthentication {
    private const val PREF_KEY_LEARNER_ID = "ws_authenticated_learner_id"
    private val random = SecureRandom()

    /**
     * The uid of the learner whose credentials sign the requests; null when nobody is logged in.
     */
    @JvmStatic
    var learnerId: String?
        get() = PreferencesUtils[PREF_KEY_LEARNER_ID] as? String
        set(value) {
            PreferencesUtils[PREF_KEY_LEARNER_ID] = value
        }

    /**
     * The Hawk token of [learnerId], or null when none is stored.
     */
    @JvmStatic
    fun hawkToken(learnerId: String?): String? =
            if (learnerId == null) null else AuthTokenManager.retrieveAuthenticationToken(learnerId).ifEmpty { null }

    /**
     * The OAuth2 access token of [learnerId], or null when none is stored.
     */
    @JvmStatic
    fun oauth2Token(learnerId: String?): String? =
            if (learnerId == null) null else AuthTokenManager.retrieveOAuth2AuthenticationToken(learnerId).ifEmpty { null }

    /**
     * The Authorization header value signing a [method] request to [url] for [id] with [token].
     */
    @JvmStatic
    fun hawkAuthorization(id: String, token: String, method: String, url: HttpUrl): String {
        // Whole seconds since the epoch, truncated: 12345678 ms gives "12345".
        val timestamp = (System.currentTimeMillis() / 1000L).toString()
        val nonceBytes = ByteArray(6)
        random.nextBytes(nonceBytes)
        // Six random bytes encode to exactly eight URL-safe characters (48 bits at 6 bits a
        // character), so nothing is lost by dropping padding, and no quote or newline can enter
        // the header or the signed string.
        val nonce = Base64.encodeToString(nonceBytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // The path is signed decoded, the query as sent.
        val resource = "/" + url.pathSegments().joinToString("/") + (url.encodedQuery()?.let { "?$it" } ?: "")
        // The last three newlines end the port line and then the empty payload hash and ext lines.
        // port() is the scheme's default (443 for https) when the URL names none, so a port is
        // always signed.
        val normalized = "hawk.1.header\n$timestamp\n$nonce\n${method.uppercase()}\n$resource\n${url.host()}\n${url.port()}\n\n\n"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(token.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // The 32-byte MAC becomes 44 base64 characters, and NO_WRAP keeps them on one line inside
        // the header.
        val signature = Base64.encodeToString(mac.doFinal(normalized.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        return "Hawk id=\"$id\", ts=\"$timestamp\", nonce=\"$nonce\", mac=\"$signature\""
    }
}
