package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Live sessions: activities a trainer opens during a session in the room.
 */
object LiveSession {

    internal interface Service {
        @GET("live-sessions/{id}/opened")
        fun opened(@Path("id") sessionId: String, @Query("code") code: String?, @Query("activity") activity: String?): Observable<JSONObject>
    }

    /**
     * Whether the activity [unlockCondition] unlocks is opened in its training's live session:
     * {"response": {"opened"}}; an unknown session (or code) is an HTTP 404.
     */
    fun checkOpenedActivity(unlockCondition: UnlockCondition): Observable<JSONObject> {
        val training = unlockCondition.training
        val sessionId = training.liveSessionId
        // This is checked before any request, so a training without a live session id fails at
        // once, as a stream error, with no network call.
        if (sessionId.isNullOrEmpty()) {
            return Observable.error(IllegalStateException("Training ${training.uid} has no live session"))
        }
        // A sequence wins over a coaching. With neither, the activity is null and Retrofit leaves
        // that query parameter out, as it does for a null code.
        val activity = unlockCondition.unlockedSequence?.uid ?: unlockCondition.unlockedCoaching?.uid
        return WSClient.v3(Service::class.java).opened(sessionId, training.liveSessionCode, activity).onMainThread()
    }
}
