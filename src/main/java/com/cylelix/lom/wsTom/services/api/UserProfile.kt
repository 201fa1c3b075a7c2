package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.wsTom.tools.ModelMapper
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.core.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import java.io.File

/**
 * The logged learner's profile as the platform has it: identity, totals and progress in each
 * training.
 */
object UserProfile {

    /**
     * A null training uid leaves the query out, which asks for the whole profile.
     */
    internal interface Service {
        @GET("learner/profile")
        fun profile(@Query("training") trainingUid: String?): Observable<JSONObject>

        @Multipart
        @POST("learner/avatar")
        fun avatar(@Part file: MultipartBody.Part): Observable<JSONObject>
    }

    /**
     * Sends [picture] as the learner's avatar.
     */
    fun uploadAvatar(picture: File): Observable<JSONObject> {
        // Always declared image/jpeg, whatever the file holds. It is sent under the form field
        // "file" with the file's own name.
        val part = MultipartBody.Part.createFormData("file", picture.name, RequestBody.create(MediaType.parse("image/jpeg"), picture))
        return WSClient.v3(Service::class.java).avatar(part).onMainThread()
    }

    /**
     * Fetches the profile ({"learner", "trainings": [progress...]}) and stores it; with a
     * [training], only that training's progress comes along.
     */
    fun refresh(training: Training?): Observable<JSONObject> {
        // A null training gives a null uid, so the training query is omitted and every training's
        // progress comes back.
        val trainingUid = training?.uid
        return WSClient.v3(Service::class.java).profile(trainingUid)
                .map { WSUtils.response(it) ?: throw IllegalStateException("Answer without a response object") }
                .onMainThread()
                .doOnNext { profile -> RealmManager.getDefaultRealm().executeTransaction { ModelMapper.storeProfile(it, profile) } }
    }
}
