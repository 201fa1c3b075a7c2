package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import com.cylelix.lom.wsTom.tools.WSClient
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Usage events the platform records for its statistics ({"name", "identifier"}); they are sent and
 * forgotten, a failure changes nothing for the user.
 */
object Analytics {

    internal interface Service {
        @POST("analytics/events")
        fun event(@Body body: JSONObject): Observable<JSONObject>
    }

    /**
     * A null identifier leaves the key out of the body.
     */
    private fun send(name: String, identifier: String? = null) {
        val body = JSONObject().put("name", name)
        identifier?.let { body.put("identifier", it) }
        // The result is ignored and the subscription is not kept, so nothing waits for or cancels
        // it.
        WSClient.v3(Service::class.java).event(body).subscribe(SimpleDisposableObserver())
    }

    /**
     * The search tab was opened.
     */
    fun focusedSearch() = send("focusedSearch")

    /**
     * A search result was opened.
     */
    fun focusedSearchDetail(identifier: String) = send("focusedSearchDetail", identifier)

    /**
     * An external learning object was launched.
     */
    fun learningObjectLaunch(identifier: String) = send("learningObjectLaunch", identifier)
}
