package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The learner's sessions (one per activity played), from which the platform computes progress.
 */
object Sessions {

    internal interface Service {
        /**
         * The array is posted as it is, in one request. Nothing here splits it or removes
         * duplicates.
         */
        @POST("learner/sessions")
        fun upload(@Body sessions: JSONArray): Observable<JSONObject>
    }

    /**
     * Sends [sessions] (objects with at least a "uid"; a session sent twice is kept once).
     */
    fun upload(sessions: JSONArray): Observable<JSONObject> = WSClient.v3(Service::class.java).upload(sessions).onMainThread()
}
