package com.cylelix.lom.wsTom.services.response.social.notifications

import com.cylelix.lom.wsTom.services.response.Meta
import com.google.gson.annotations.SerializedName

/**
 * One page of the notifications: [Page.items] from the requested offset, out of [Page.totalCount].
 */
data class NotificationsListResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: Page = Page()
) {
    /**
     * Without offset or limit; the caller keeps the offset it asked for.
     */
    data class Page(
        @SerializedName("totalCount")
        val totalCount: Int = 0,
        @SerializedName("items")
        val items: List<Notification> = listOf()
    )
}
