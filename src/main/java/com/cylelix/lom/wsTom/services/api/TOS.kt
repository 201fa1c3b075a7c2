package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.utils.tos.ToSManager
import com.cylelix.lom.wsTom.tools.WSAuthentication
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import okhttp3.HttpUrl
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The platform's terms of service.
 */
object TOS {
    private const val ACCEPT_PATH = "tos/accept"

    internal interface Service {
        @GET("tos")
        fun tos(): Observable<JSONObject>

        /**
         * The Authorization header is given on each call, because it is signed for the login
         * waiting on the acceptance.
         */
        @POST(ACCEPT_PATH)
        fun accept(@Header("Authorization") authorization: String, @Body body: JSONObject): Observable<JSONObject>
    }

    private val service: Service
        get() = WSClient.v3(Service::class.java)

    /**
     * The current terms: {"response": {"version", "content"}}, the content being HTML.
     */
    fun getTosBlocks(): Observable<JSONObject> = service.tos().onMainThread()

    /**
     * Records that [learnerId] accepted the terms [version]; signed with [authToken], the token of
     * a login that waits for this acceptance. Once the platform has taken it, the acceptance is
     * also kept on the device, so that the next start does not ask for the same version again.
     */
    fun acceptTOS(learnerId: String, version: String, authToken: String): Observable<JSONObject> {
        // The absolute URL is part of the Hawk signature, so it must match the request.
        // HttpUrl.get throws here, before any stream exists, on a malformed URL.
        val url = HttpUrl.get(com.cylelix.lom.serverConnection.ServerURLBuilder.webServicesURL() + ACCEPT_PATH)
        val authorization = WSAuthentication.hawkAuthorization(learnerId, authToken, "POST", url)
        // version.toInt() runs after the platform answered, so a non-numeric version fails the
        // stream even though the acceptance was sent.
        return service.accept(authorization, JSONObject().put("learnerId", learnerId).put("version", version))
                .doOnNext { ToSManager.tosAccepted(learnerId, version.toInt()) }
                .onMainThread()
    }
}
