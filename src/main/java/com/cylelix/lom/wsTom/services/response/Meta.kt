package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

/**
 * The "meta" part of the platform's {"meta", "response"} answers: the HTTP status it was sent with
 * and, on errors, a message for the user.
 */
data class Meta(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("message")
    val message: String? = null
)
