/*
 * Gson target for a token reply: a meta block plus a nested response object whose accessToken
 * field holds the token string.
 */
package com.cylelix.lom.wsTom.services.response.social

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.wsTom.services.response.Meta

data class OAuth2AccessTokenResponse (
    @SerializedName("meta")
    val meta : Meta,
    @SerializedName("response")
    val response : AccessTokenResponse
) {
    data class AccessTokenResponse(
        @SerializedName("accessToken")
        val accessToken: String
    )
}
