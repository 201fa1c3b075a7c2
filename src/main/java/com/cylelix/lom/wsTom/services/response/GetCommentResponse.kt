package com.cylelix.lom.wsTom.services.response

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * A comment as the server holds it, kept as its JSON fields so that it can be merged into a local
 * comment (Comment.mergeComments) or turned into one (Comment.getOrCreateCommentWithParams).
 */
data class GetCommentResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: JsonObject = JsonObject()
)
