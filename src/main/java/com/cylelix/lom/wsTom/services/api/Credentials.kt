package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Lost credentials and identity tokens.
 */
object Credentials {

    internal interface Service {
        /**
         * The login field may hold a login or an email.
         */
        @POST("credentials/password")
        fun resetPassword(@Body body: JSONObject): Observable<JSONObject>

        /**
         * The login is sent again with the answer; nothing from resetPassword's response is passed
         * back.
         */
        @POST("credentials/answer")
        fun answerQuestion(@Body body: JSONObject): Observable<JSONObject>

        /**
         * No parameters: the request does not name the learner.
         */
        @GET("credentials/identity")
        fun identityToken(): Observable<JSONObject>
    }

    /**
     * Fetched from WSClient.v3 on every access, not cached here.
     */
    private val service: Service
        get() = WSClient.v3(Service::class.java)

    /**
     * Starts a password reset for [login] (a login or an email): the response is {"email"} when a
     * mail was sent, else the secret question {"question", "login", "counter"} (attempts left).
     * Unknown user: HTTP 404.
     */
    fun resetPassword(login: String): Observable<JSONObject> =
            service.resetPassword(JSONObject().put("login", login)).onMainThread()

    /**
     * Answers the secret question: {"url"} of the password change page; a wrong answer is an HTTP
     * 401 whose error body has {"response": {"counter"}}, too many is an HTTP 429.
     */
    fun answerQuestion(login: String, answer: String): Observable<JSONObject> =
            service.answerQuestion(JSONObject().put("login", login).put("answer", answer)).onMainThread()

    /**
     * A one-time token proving the logged learner's identity to other sites: {"response": {"token"}}.
     */
    fun identityToken(): Observable<JSONObject> = service.identityToken().onMainThread()
}
