package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.response.social.OAuth2AccessTokenResponse
import com.cylelix.lom.wsTom.tools.WSAuthentication
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Logging in with the platform. Every login answers {"learner": {...}, "authToken": "...",
 * "tos": {"version", "acceptedVersion"}} in the "response" of the envelope; a refused login is an
 * HTTP 401 whose meta carries the message to show.
 */
object Authentication {

    /**
     * Logins return the whole envelope as JSONObject; callers read "response" and the meta
     * themselves.
     */
    internal interface Service {
        @POST("auth/login")
        fun login(@Body body: JSONObject): Observable<JSONObject>

        @POST("auth/token")
        fun loginWithToken(@Body body: JSONObject): Observable<JSONObject>

        @POST("auth/scorm")
        fun loginWithScormCode(@Body body: JSONObject): Observable<JSONObject>

        @POST("auth/wechat")
        fun loginWithWeChatCode(@Body body: JSONObject): Observable<JSONObject>

        @POST("auth/guest")
        fun loginAsGuest(@Body body: JSONObject): Observable<JSONObject>

        @POST("auth/logout")
        fun logout(): Observable<JSONObject>

        @GET("auth/saml")
        fun samlConfig(): Observable<JSONObject>

        @GET("oauth2/token")
        fun oauth2Token(): Observable<OAuth2AccessTokenResponse>
    }

    /**
     * Fetched from WSClient.v3 on every access, not cached here.
     */
    private val service: Service
        get() = WSClient.v3(Service::class.java)

    /**
     * The credentials go in the JSON body, not the URL.
     */
    fun loginWithPassword(login: String, password: String): Observable<JSONObject> =
            service.login(JSONObject().put("login", login).put("password", password)).onMainThread()

    fun loginWithToken(authToken: String): Observable<JSONObject> =
            service.loginWithToken(JSONObject().put("authToken", authToken)).onMainThread()

    fun loginWithScormCode(code: String): Observable<JSONObject> =
            service.loginWithScormCode(JSONObject().put("code", code)).onMainThread()

    fun loginWithWeChatCode(code: String): Observable<JSONObject> =
            service.loginWithWeChatCode(JSONObject().put("code", code)).onMainThread()

    /**
     * The device UUID kept in preferences identifies the guest.
     */
    fun loginAsGuest(): Observable<JSONObject> =
            service.loginAsGuest(JSONObject().put("deviceUUID", PreferencesUtils.getUUID())).onMainThread()

    /**
     * Closes the learner's session on the platform (its tokens stop working).
     */
    fun logout(): Observable<JSONObject> = service.logout().onMainThread()

    /**
     * {"response": {"authConfig": {"loginURL", "logoutURL", "outOfApp"}}}
     */
    fun getSamlConfig(): Observable<JSONObject> = service.samlConfig().onMainThread()

    /**
     * A new OAuth2 access token for the social services, kept for the logged learner.
     */
    fun getOAuth2Token(): Observable<OAuth2AccessTokenResponse> = service.oauth2Token()
            .doOnNext { AuthTokenManager.updateOAuth2AccessToken(WSAuthentication.learnerId, it.response.accessToken) }
            .onMainThread()

    /**
     * [getOAuth2Token] on the calling thread, which it blocks; null when the platform refuses.
     */
    @JvmStatic
    fun getOAuth2TokenSynchronous(): String? = try {
        // Blocks until the first response, so it must not run on the main thread. The token is
        // stored before it is returned.
        service.oauth2Token().blockingFirst().response.accessToken.also {
            AuthTokenManager.updateOAuth2AccessToken(WSAuthentication.learnerId, it)
        }
    } catch (e: Exception) {
        // Any failure gives null, whether HTTP, network or a missing field. The stored token is
        // left as it was.
        null
    }
}
