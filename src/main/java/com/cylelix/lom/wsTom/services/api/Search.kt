package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.search.learningObject.SearchPageResponse
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Full-text search on the platform.
 */
object Search {

    internal interface Service {
        @GET("search")
        fun search(@Query("q") query: String, @Query("page") page: Int): Observable<JSONObject>

        /**
         * Unlike search, the answer is typed as SearchPageResponse. Paging is by offset, not page:
         * offset 20 with limit 10 asks for results 21 to 30. The type is sent as SearchType.value.
         */
        @GET("search/v2")
        fun searchV2(@Query("q") query: String, @Query("type") type: String, @Query("lang") language: String,
                     @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<SearchPageResponse>
    }

    /**
     * This is a getter, so each call asks WSClient.v3 for the service again.
     */
    private val service: Service
        get() = WSClient.v3(Service::class.java)

    /**
     * Articles (communications) matching [query], by pages of 10 from 1:
     * {"response": {"articles": {"list", "count", "page", "pagecount", "index", "pageSize"}}}.
     */
    fun search(query: String, page: Int = 1): Observable<JSONObject> = service.search(query, page).onMainThread()

    /**
     * The results of one kind matching [query], [limit] of them from [offset].
     */
    fun searchV2(query: String, type: SearchType, lang: String, offset: Int, limit: Int): Observable<SearchPageResponse> =
            service.searchV2(query, type.value, lang, offset, limit).onMainThread()
}
