/*
 * Skills.refresh fetches the skills tree and unwraps the envelope's "response" object, failing the
 * stream when it is missing. It then moves to the main thread and stores the "skills" array in the
 * default Realm inside one transaction before passing the response on. Nothing is fetched or
 * stored until a caller subscribes.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.wsTom.tools.ModelMapper
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.GET

/**
 * The skills tree the activities train.
 */
object Skills {

    internal interface Service {
        @GET("skills")
        fun skills(): Observable<JSONObject>
    }

    /**
     * Fetches the skills ({"skills": [{"uid", "title", "parentUid", "sequences"}]}) and stores them.
     */
    fun refresh(): Observable<JSONObject> = WSClient.v3(Service::class.java).skills()
            .map { WSUtils.response(it) ?: throw IllegalStateException("Answer without a response object") }
            .onMainThread()
            .doOnNext { response -> RealmManager.getDefaultRealm().executeTransaction { ModelMapper.storeSkills(it, response.optJSONArray("skills")) } }
}
