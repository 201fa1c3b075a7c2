package com.cylelix.lom.wsTom.tools

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject

/**
 * Glue between the web services and the data model.
 */
object ModelHelper {

    /**
     * Unwraps the "response" object of a {"meta", "response"} answer, for `.flatMap`; an answer
     * without one ends the stream with an error.
     */
    @JvmField
    val responseJsonObjectExtractor: Function<JSONObject, ObservableSource<JSONObject>> = Function { json ->
        val response = WSUtils.response(json)
        // Only the unwrapped object goes down the stream, so later steps never see "meta".
        if (response != null) {
            Observable.just(response)
        } else {
            // The error message holds the whole answer, so a failed call can be read in the logs.
            Observable.error(IllegalStateException("Answer without a response object: $json"))
        }
    }

    /**
     * The uid of the learner whose credentials sign the requests, or null when nobody is logged in.
     */
    @JvmStatic
    fun getLearnerId(): String? = WSAuthentication.learnerId
}
