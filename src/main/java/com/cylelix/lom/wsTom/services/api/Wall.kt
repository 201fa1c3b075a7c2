package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.wsTom.tools.ModelMapper
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.core.Observable
import io.realm.Realm
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The wall: the communications (news, articles, videos...) published to the learners.
 */
object Wall {

    /**
     * One page of the wall: the [uids] of its communications, page [page] of [pageCount] pages of
     * [pageSize], out of [count] communications.
     */
    data class WallData(val page: Int, val pageSize: Int, val pageCount: Int, val count: Int, val uids: List<String>)

    internal interface Service {
        @GET("wall/communications")
        fun communications(@Query("page") page: Int, @Query("pageSize") pageSize: Int, @Query("featured") featured: Boolean?): Observable<JSONObject>

        @GET("wall/communications/{id}")
        fun communication(@Path("id") id: String): Observable<JSONObject>
    }

    private val service: Service
        get() = WSClient.v3(Service::class.java)

    /**
     * Fetches the communication [id], stores it and emits it as the server sent it (with its "id").
     */
    fun refreshCommunication(id: String): Observable<JSONObject> = service.communication(id)
            .map { WSUtils.response(it)?.optJSONObject("communication") ?: throw IllegalStateException("Answer without a communication") }
            .onMainThread()
            .doOnNext { communication -> RealmManager.getDefaultRealm().executeTransaction { ModelMapper.storeCommunication(it, communication) } }

    /**
     * Fetches the page [page] (from 1) of [pageSize] communications on the calling thread (which
     * it blocks) and stores it in [realm]; [featuredOnly] asks for the featured communications
     * only, [updatePositions] makes the stored positions follow the wall's order. Null when the
     * page cannot be had.
     */
    fun retrieveAndInsertCommunicationsSynchronous(page: Int, pageSize: Int, featuredOnly: Boolean, updatePositions: Boolean, realm: Realm): WallData? {
        // Any failure, whether network, HTTP or an answer without a response object, gives null
        // instead of throwing.
        val response = try {
            // featuredOnly false sends no featured parameter at all, rather than featured=false.
            WSUtils.response(service.communications(page, pageSize, if (featuredOnly) true else null).blockingFirst())
        } catch (e: Exception) {
            null
        } ?: return null
        val list = response.optJSONArray("list")
        val uids = mutableListOf<String>()
        realm.executeTransaction {
            // A missing list stores nothing. A WallData with no uids is still returned.
            for (index in 0 until (list?.length() ?: 0)) {
                // Never reached with a null list, because the range is then empty.
                val communication = list!!.getJSONObject(index)
                if (updatePositions) {
                    // The server's page and pageSize win over the requested ones. For example,
                    // page 3 of size 20 at index 4 gives (3 - 1) * 20 + 4 = 44.
                    communication.put("position", (response.optInt("page", page) - 1) * response.optInt("pageSize", pageSize) + index)
                }
                uids.add(ModelMapper.storeCommunication(it, communication))
            }
        }
        // pageCount and count are 0 when the answer lacks them.
        return WallData(response.optInt("page", page), response.optInt("pageSize", pageSize), response.optInt("pageCount"),
                response.optInt("count"), uids)
    }
}
