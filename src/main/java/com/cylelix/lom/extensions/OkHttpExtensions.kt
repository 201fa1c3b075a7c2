/*
 * Helpers for OkHttp that attach a bearer token to a request and count the earlier responses that
 * led to a response.
 */
package com.cylelix.lom.extensions

import android.text.TextUtils
import okhttp3.Request
import okhttp3.Response

fun Request.signWithToken(accessToken: String?) : Request {
    // A null or empty token returns the same request; otherwise a copy carries the Authorization
    // header.
    if(TextUtils.isEmpty(accessToken)) {
        return this
    } else {
        return newBuilder()
            .header("Authorization", "Bearer $accessToken")
            .build()
    }
}

fun Response.retryCount(): Int {
    var result = 0
    // Walks the priorResponse chain; e.g. a response reached after two redirects returns 2.
    var priorResponse = priorResponse()
    while(priorResponse != null) {
        result ++
        priorResponse = priorResponse.priorResponse()
    }
    return result
}
