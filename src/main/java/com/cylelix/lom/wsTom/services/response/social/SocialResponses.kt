package com.cylelix.lom.wsTom.services.response.social

import com.cylelix.lom.wsTom.services.response.Meta
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser
import com.google.gson.annotations.SerializedName

/**
 * The social activity of a learning object (a training's community): its identifier and its
 * counters ("Comment": number of comments).
 */
data class ActivitySummaryResponse(
    @SerializedName("identifier")
    val identifier: String? = null,
    @SerializedName("counters")
    val counters: List<Counters>? = null
)

/**
 * A training named by its code or guid, with both.
 */
data class TrainingGuidOrCodeResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: GuidOrCode? = null
) {
    /**
     * Both names of the same training; either may be absent.
     */
    data class GuidOrCode(
        @SerializedName("guid")
        val guid: String? = null,
        @SerializedName("code")
        val code: String? = null
    )
}

/**
 * Whether the learner is notified of what happens on a subject (follows it).
 */
data class NotifyStatusResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: NotifyStatus = NotifyStatus()
) {
    /**
     * A status without "notifies" counts as followed.
     */
    data class NotifyStatus(
        @SerializedName("notifies")
        val notifies: Boolean = true
    )
}

/**
 * The number of unread notifications.
 */
data class UnreadNotificationsResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: UnreadCount = UnreadCount()
) {
    /**
     * A missing count reads as no unread notification.
     */
    data class UnreadCount(
        @SerializedName("count")
        val count: Int = 0
    )
}

/**
 * One comment, as a Comment.
 */
data class SummaryCommentResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: Comment = Comment()
)

/**
 * One page of comments (or replies): [Page.items] out of [Page.totalCount].
 */
data class CommentsPageResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: Page = Page()
) {
    /**
     * The next page starts at offset + items.size. With offset 20, 10 items and totalCount 35, it
     * starts at 30; everything is loaded once that reaches totalCount.
     */
    data class Page(
        @SerializedName("totalCount")
        val totalCount: Int = 0,
        @SerializedName("offset")
        val offset: Int = 0,
        @SerializedName("limit")
        val limit: Int = 0,
        @SerializedName("items")
        val items: List<Comment> = listOf()
    )
}

/**
 * The counters of a comment after a reaction was added or removed.
 */
data class ReactionsResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: List<Counters> = listOf()
)

/**
 * The learners who can be mentioned.
 */
data class MentionUsersResponse(
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("response")
    val response: Items = Items()
) {
    /**
     * An empty list means no learner matched.
     */
    data class Items(
        @SerializedName("items")
        val items: List<MentionUser> = listOf()
    )
}
