/*
 * PushToken sends the token in a single POST, together with the fixed platform value "android".
 * The result is observed on the main thread through onMainThread. Nothing is sent until the caller
 * subscribes.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Registers the device's push token for the logged learner.
 */
object PushToken {

    internal interface Service {
        @POST("push-token")
        fun sendToken(@Body body: JSONObject): Observable<JSONObject>
    }

    fun sendToken(token: String): Observable<JSONObject> = WSClient.v3(Service::class.java)
            .sendToken(JSONObject().put("token", token).put("platform", "android"))
            .onMainThread()
}
