package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

/**
 * Answer to a new or edited comment: its identifier and the revision to quote when editing it.
 */
data class NewCommentOAuth2Response(
    @SerializedName("uid")
    val uid: String = "",
    @SerializedName("revision")
    val revision: Int? = null
)
