package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.wsTom.tools.ModelMapper
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The catalogue: trainings, their categories and publishers, the learner's progress in them and
 * the content updates to download. What is fetched is stored in the local database (on the main
 * thread, in the default Realm) before it is emitted.
 */
object Trainings {

    /**
     * The registration code was accepted, but the training has no content to open yet.
     */
    class TrainingNotPublishedException : Exception("Registered to a training that is not published yet")

    /**
     * Every answer is {"meta", "response"} and is unwrapped by response().
     */
    internal interface Service {
        @GET("trainings")
        fun catalogue(): Observable<JSONObject>

        @GET("trainings/{uid}")
        fun training(@Path("uid") uid: String): Observable<JSONObject>

        @GET("trainings/{uid}/progress")
        fun progress(@Path("uid") uid: String): Observable<JSONObject>

        @GET("trainings/{uid}/update")
        fun update(@Path("uid") uid: String): Observable<JSONObject>

        @POST("trainings/register")
        fun register(@Body body: JSONObject): Observable<JSONObject>
    }

    /**
     * This is a getter, so each call asks WSClient.v3 for the service again.
     */
    private val service: Service
        get() = WSClient.v3(Service::class.java)

    /**
     * An answer without a response object becomes a stream error, so the stores below never
     * receive null.
     */
    private fun Observable<JSONObject>.response(): Observable<JSONObject> = map {
        WSUtils.response(it) ?: throw IllegalStateException("Answer without a response object")
    }

    /**
     * Fetches the catalogue the learner sees ({"trainings", "categories", "publishers"}) and
     * stores it; the trainings no longer offered are removed.
     */
    fun refreshAllTrainings(): Observable<JSONObject> = service.catalogue()
            .response()
            .onMainThread()
            .doOnNext { catalogue -> RealmManager.getDefaultRealm().executeTransaction { ModelMapper.storeCatalogue(it, catalogue) } }

    /**
     * Fetches the description of the training [uid] and stores it.
     */
    fun refreshTraining(uid: String?): Observable<JSONObject> {
        // A null or empty uid fails without a request. Past this check, uid is known to be
        // non-null.
        if (uid.isNullOrEmpty()) {
            return Observable.error(IllegalArgumentException("No training uid"))
        }
        return service.training(uid)
                .response()
                .onMainThread()
                .doOnNext { response -> RealmManager.getDefaultRealm().executeTransaction { ModelMapper.storeTraining(it, response.getJSONObject("training")) } }
    }

    /**
     * Fetches the learner's progress in [training] (per sequence) and stores it; the training is
     * then marked as synchronized.
     */
    fun refreshProgress(training: Training): Observable<JSONObject> {
        // The uid is read once, before the request is built.
        val uid = training.uid
        return service.progress(uid)
                .response()
                .onMainThread()
                .doOnNext { progress -> RealmManager.getDefaultRealm().executeTransaction { ModelMapper.storeTrainingProgress(it, progress) } }
    }

    /**
     * What the platform offers for [training]: {"version", "platformVersion", "rootURL",
     * "changelog", "files": [{"file", "size", "md5", "type", "isArchive", ...}]}.
     */
    fun updateInformation(training: Training): Observable<JSONObject> = service.update(training.uid).response().onMainThread()

    /**
     * Registers the learner to the training of the registration [code] and stores it; fails with
     * [TrainingNotPublishedException] when the training has no content yet, and with an HTTP 404
     * for an unknown code.
     */
    fun register(code: String?): Observable<Training> {
        // With a null code, JSONObject.put removes the key, so the body sent is {}.
        return service.register(JSONObject().put("code", code))
                .response()
                .onMainThread()
                .map { response ->
                    val json = response.optJSONObject("training") ?: throw TrainingNotPublishedException()
                    // Filled inside the transaction lambda. If storeTraining throws, the
                    // transaction is cancelled and the error goes down the stream.
                    var uid = ""
                    RealmManager.getDefaultRealm().executeTransaction { uid = ModelMapper.storeTraining(it, json) }
                    // Read back after the transaction has committed. A uid that cannot be found is
                    // an error, not a null emission.
                    EntitiesFactory.entityForUID<Training>("Training", uid) ?: throw IllegalStateException("Training $uid not stored")
                }
    }
}
