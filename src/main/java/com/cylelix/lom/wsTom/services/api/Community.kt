package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.services.response.social.ActivitySummaryResponse
import com.cylelix.lom.wsTom.services.response.social.TrainingGuidOrCodeResponse
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The learning communities of the trainings (OAuth2 services).
 */
object Community {

    internal interface Service {
        /**
         * The guid is a path segment, which Retrofit URL-encodes.
         */
        @GET("social/activities/{guid}/summary")
        fun activitySummary(@Path("guid") guid: String): Observable<ActivitySummaryResponse>

        /**
         * Takes either a code or a guid; both resolve to the same training.
         */
        @GET("social/trainings/{codeOrGuid}")
        fun trainingGuidOrCode(@Path("codeOrGuid") codeOrGuid: String): Observable<TrainingGuidOrCodeResponse>
    }

    /**
     * Uses WSClient.oauth2, where the other services in this package use WSClient.v3.
     */
    private val service: Service
        get() = WSClient.oauth2(Service::class.java)

    /**
     * The community of the learning object [guid] (a training guid); HTTP 404 when it has none.
     */
    fun getActivitySummary(guid: String): Observable<ActivitySummaryResponse> = service.activitySummary(guid).onMainThread()

    /**
     * The guid and code of the training named by either.
     */
    fun getTrainingGuidOrCode(codeOrGuid: String): Observable<TrainingGuidOrCodeResponse> =
            service.trainingGuidOrCode(codeOrGuid).onMainThread()
}
