/*
 * Forwards a deeplink's parameters as the JSON body of a POST to webhooks/{hook}. The answer is
 * returned through onMainThread.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Calls a webhook of the platform (deeplink "executehook") with the deeplink's parameters.
 */
object Webhook {

    internal interface Service {
        @POST("webhooks/{hook}")
        fun hook(@Path("hook") hook: String, @Body body: JSONObject): Observable<JSONObject>
    }

    fun hook(hook: String?, body: JSONObject): Observable<JSONObject> {
        // A null or empty hook fails at once with IllegalArgumentException inside the Observable,
        // and no request is sent.
        if (hook.isNullOrEmpty()) {
            return Observable.error(IllegalArgumentException("No hook"))
        }
        return WSClient.v3(Service::class.java).hook(hook, body).onMainThread()
    }
}
