package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.HomeUpdatedEvent
import com.cylelix.lom.wsTom.tools.ModelMapper
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.core.Observable
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.http.GET

/**
 * The home screen: its sections ("plugins") and the featured communications.
 */
object Home {

    /**
     * Paths are relative to the base that WSClient.v3 gives the service.
     */
    internal interface Service {
        @GET("home/plugins")
        fun plugins(): Observable<JSONObject>

        @GET("home/featured")
        fun featured(): Observable<JSONObject>
    }

    /**
     * This is a getter, not a stored value, so each use asks WSClient.v3 for the service again.
     */
    private val service: Service
        get() = WSClient.v3(Service::class.java)

    /**
     * Unwraps the answer with WSUtils.response. An answer without a response object becomes an
     * error of the stream instead of an emission.
     */
    private fun Observable<JSONObject>.response(): Observable<JSONObject> = map {
        WSUtils.response(it) ?: throw IllegalStateException("Answer without a response object")
    }

    /**
     * Fetches the home sections ({"sections": [...]}) and stores them in place of the old ones; the
     * main screen is told (HomeUpdatedEvent), so its tabs and apps screen follow.
     */
    fun refreshPlugins(): Observable<JSONObject> = service.plugins()
            .response()
            .onMainThread()
            .doOnNext { response -> RealmManager.getDefaultRealm().executeTransaction { ModelMapper.storeHomeSections(it, response.optJSONArray("sections")) } }
            .doOnNext { EventBus.getDefault().post(HomeUpdatedEvent()) }

    /**
     * [refreshPlugins] on the calling thread (which it blocks), stored in [realm].
     */
    fun refreshPluginsSynchronous(realm: Realm) {
        // blockingFirst rethrows a network or unwrapping failure on the calling thread, and
        // nothing is stored then.
        val response = service.plugins().response().blockingFirst()
        // A missing "sections" array reaches storeHomeSections as null. Unlike refreshPlugins, no
        // HomeUpdatedEvent is posted.
        realm.executeTransaction { ModelMapper.storeHomeSections(it, response.optJSONArray("sections")) }
    }

    /**
     * Fetches the featured communications on the calling thread (which it blocks) and stores them
     * in [realm]; the communications no longer featured lose the flag.
     */
    fun refreshFeaturedSynchronous(realm: Realm) {
        // The same rules as refreshPluginsSynchronous apply: a failure is thrown here, and a
        // missing "communications" array is passed on as null.
        val response = service.featured().response().blockingFirst()
        realm.executeTransaction { ModelMapper.storeFeaturedCommunications(it, response.optJSONArray("communications")) }
    }
}
