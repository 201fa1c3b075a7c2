/*
 * Wraps the platform's social endpoints behind a Retrofit interface and turns each public function
 * into a single call on it. Arguments go straight into the path, the query or a body; CommentBody
 * or ReactionBody is built only where the endpoint takes a JSON object. Every function returns the
 * Service's Observable after passing it through onMainThread, so nothing happens until a caller
 * subscribes. No state is kept between calls. Subject, comment and notification endpoints are told
 * apart only by which identifier goes into the path.
 */
package com.cylelix.lom.wsTom.services.api

import com.cylelix.lom.wsTom.services.response.GetCommentResponse
import com.cylelix.lom.wsTom.services.response.NewCommentOAuth2Response
import com.cylelix.lom.wsTom.services.response.social.Attachments
import com.cylelix.lom.wsTom.services.response.social.CommentsPageResponse
import com.cylelix.lom.wsTom.services.response.social.MentionUsersResponse
import com.cylelix.lom.wsTom.services.response.social.NotifyStatusResponse
import com.cylelix.lom.wsTom.services.response.social.ReactionsResponse
import com.cylelix.lom.wsTom.services.response.social.SummaryCommentResponse
import com.cylelix.lom.wsTom.services.response.social.UnreadNotificationsResponse
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser
import com.cylelix.lom.wsTom.services.response.social.notifications.NotificationsListResponse
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The social services (OAuth2): comments of a subject (a communication's or a community's social
 * activity) and their replies, reactions and mentions, following subjects, and the learner's
 * notifications.
 */
object Social {

    /**
     * What is sent for a new or edited comment; [revision] is the one the edit starts from.
     */
    internal data class CommentBody(
        @SerializedName("message") val message: String,
        @SerializedName("attachments") val attachments: List<Attachments>,
        @SerializedName("mentions") val mentions: List<MentionUser>?,
        @SerializedName("revision") val revision: Int? = null
    )

    /**
     * Used only by postReaction. removeReaction sends the reaction type as a path segment instead,
     * so there is no body type for removal.
     */
    internal data class ReactionBody(@SerializedName("reactionType") val reactionType: String)

    /**
     * Retrofit builds the implementation from these annotations. Through the RxJava call adapter,
     * each subscription to a returned Observable sends its HTTP request again.
     */
    internal interface Service {
        /**
         * Shares its path with updateNotifyStatus. Reading and changing the follow state both
         * answer a NotifyStatusResponse, so callers can display either result the same way.
         */
        @GET("social/subjects/{id}/notify")
        fun notifyStatus(@Path("id") subjectId: String): Observable<NotifyStatusResponse>

        @PUT("social/subjects/{id}/notify")
        fun updateNotifyStatus(@Path("id") subjectId: String, @Body body: HashMap<String, Boolean>): Observable<NotifyStatusResponse>

        /**
         * Paging is by offset and limit, not by page number. For example, offset=20 and limit=10
         * asks for the third page of ten comments.
         */
        @GET("social/subjects/{id}/comments")
        fun comments(@Path("id") subjectId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<CommentsPageResponse>

        /**
         * The body is a CommentBody whose revision is left at its null default, because a new
         * comment has no earlier revision.
         */
        @POST("social/subjects/{id}/comments")
        fun postComment(@Path("id") subjectId: String, @Body body: CommentBody): Observable<NewCommentOAuth2Response>

        /**
         * The query travels as the q parameter, so the server does the matching.
         */
        @GET("social/subjects/{id}/mentions")
        fun mentions(@Path("id") subjectId: String, @Query("q") query: String): Observable<MentionUsersResponse>

        /**
         * Answers the stored comment as raw JSON fields, which GetCommentResponse keeps in a
         * JsonObject.
         */
        @GET("social/comments/{id}")
        fun comment(@Path("id") commentId: String): Observable<GetCommentResponse>

        /**
         * Same comment path with a summary suffix; it answers a SummaryCommentResponse rather than
         * the raw fields.
         */
        @GET("social/comments/{id}/summary")
        fun summaryComment(@Path("id") commentId: String): Observable<SummaryCommentResponse>

        /**
         * PUT on the same path that comment reads. The body carries the revision the edit is based
         * on.
         */
        @PUT("social/comments/{id}")
        fun editComment(@Path("id") commentId: String, @Body body: CommentBody): Observable<NewCommentOAuth2Response>

        @DELETE("social/comments/{id}")
        fun deleteComment(@Path("id") commentId: String): Observable<JSONObject>

        /**
         * Mirrors comments, keyed by the parent comment's id instead of a subject id, with the
         * same offset and limit paging.
         */
        @GET("social/comments/{id}/replies")
        fun replies(@Path("id") commentId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<CommentsPageResponse>

        /**
         * Mirrors postComment, but the new message becomes a reply under the comment in the path.
         */
        @POST("social/comments/{id}/replies")
        fun postReply(@Path("id") commentId: String, @Body body: CommentBody): Observable<NewCommentOAuth2Response>

        @POST("social/comments/{id}/reactions")
        fun postReaction(@Path("id") commentId: String, @Body body: ReactionBody): Observable<ReactionsResponse>

        /**
         * The reaction type is a path segment, so for a "Like" reaction the request goes to
         * social/comments/{id}/reactions/Like.
         */
        @DELETE("social/comments/{id}/reactions/{type}")
        fun removeReaction(@Path("id") commentId: String, @Path("type") reactionType: String): Observable<ReactionsResponse>

        /**
         * Not tied to any subject; it pages through the learner's whole notification list by
         * offset and limit.
         */
        @GET("social/notifications")
        fun notifications(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<NotificationsListResponse>

        /**
         * The answer is typed Any, so callers get back only whatever the converter produces and no
         * fields they can rely on.
         */
        @PUT("social/notifications")
        fun markAllNotifications(@Body body: HashMap<String, Boolean>): Observable<Any>

        @GET("social/notifications/unread")
        fun unreadNotifications(): Observable<UnreadNotificationsResponse>

        /**
         * Marks by subject, whereas markNotification marks one notification by its own id. Both
         * take the same flag map as their body.
         */
        @PUT("social/notifications/subjects/{id}")
        fun markSubjectNotifications(@Path("id") subjectId: String, @Body body: HashMap<String, Boolean>): Observable<JSONObject>

        @PUT("social/notifications/{id}")
        fun markNotification(@Path("id") notificationId: String, @Body body: HashMap<String, Boolean>): Observable<JSONObject>
    }

    /**
     * A getter, not a stored value: each access calls WSClient.oauth2 again to get an
     * implementation.
     */
    private val service: Service
        get() = WSClient.oauth2(Service::class.java)

    // region Following

    fun getCommunicationNotifyStatus(subjectId: String): Observable<NotifyStatusResponse> =
            service.notifyStatus(subjectId).onMainThread()

    /**
     * [parameters] is {"notifies": Boolean}.
     */
    fun updateCommunicationNotifyStatus(subjectId: String, parameters: HashMap<String, Boolean>): Observable<NotifyStatusResponse> =
            service.updateNotifyStatus(subjectId, parameters).onMainThread()

    // endregion

    // region Comments

    /**
     * The comments of [subjectId], [limit] of them from [offset], oldest first.
     */
    fun getComments(subjectId: String, offset: Int, limit: Int): Observable<CommentsPageResponse> =
            service.comments(subjectId, offset, limit).onMainThread()

    /**
     * The revision is always left out here, and mentions defaults to null when the caller has
     * none.
     */
    fun postComment(subjectId: String, message: String, attachments: List<Attachments>, mentions: List<MentionUser>? = null): Observable<NewCommentOAuth2Response> =
            service.postComment(subjectId, CommentBody(message, attachments, mentions)).onMainThread()

    /**
     * The comment [commentId] as the server holds it, to merge or edit it.
     */
    fun getComment(commentId: String): Observable<GetCommentResponse> = service.comment(commentId).onMainThread()

    /**
     * The comment [commentId] with its replies summary; HTTP 404 when it was deleted.
     */
    fun getSummaryComment(commentId: String): Observable<SummaryCommentResponse> = service.summaryComment(commentId).onMainThread()

    /**
     * Changes the comment [commentId] of revision [revision]: HTTP 409 when it was changed since.
     */
    fun editComment(commentId: String, message: String, revision: Int, attachments: List<Attachments>, mentions: List<MentionUser>? = null): Observable<NewCommentOAuth2Response> =
            service.editComment(commentId, CommentBody(message, attachments, mentions, revision)).onMainThread()

    /**
     * Only the comment id is sent. The answer is passed on as a JSONObject without being read
     * here.
     */
    fun deleteComment(commentId: String): Observable<JSONObject> = service.deleteComment(commentId).onMainThread()

    /**
     * Offset and limit pass through unchanged, counted within the replies of commentId.
     */
    fun getReplies(commentId: String, offset: Int, limit: Int): Observable<CommentsPageResponse> =
            service.replies(commentId, offset, limit).onMainThread()

    /**
     * Uses the same CommentBody as postComment, without a revision. Updating the parent's counters
     * locally is left to the caller (see Comment.addReplyToComment).
     */
    fun postReply(commentId: String, message: String, attachments: List<Attachments>, mentions: List<MentionUser>? = null): Observable<NewCommentOAuth2Response> =
            service.postReply(commentId, CommentBody(message, attachments, mentions)).onMainThread()

    /**
     * Adds the learner's [reactionType] ("Like"...) to the comment; answers its counters.
     */
    fun postReaction(commentId: String, reactionType: String): Observable<ReactionsResponse> =
            service.postReaction(commentId, ReactionBody(reactionType)).onMainThread()

    /**
     * Undoes postReaction for the same type. It answers the comment's updated reaction counters as
     * a ReactionsResponse.
     */
    fun removeReaction(commentId: String, reactionType: String): Observable<ReactionsResponse> =
            service.removeReaction(commentId, reactionType).onMainThread()

    /**
     * The learners whose name contains [query], who can be mentioned in [subjectId].
     */
    fun searchMentionedUsers(subjectId: String, query: String): Observable<MentionUsersResponse> =
            service.mentions(subjectId, query).onMainThread()

    // endregion

    // region Notifications

    fun getNotificationsUnreadNumber(): Observable<UnreadNotificationsResponse> = service.unreadNotifications().onMainThread()

    /**
     * Thin pass-through for paging the notification list; it keeps no position between calls.
     */
    fun getNotificationsList(offset: Int, limit: Int): Observable<NotificationsListResponse> =
            service.notifications(offset, limit).onMainThread()

    /**
     * [parameters] is {"read": Boolean}.
     */
    fun markAllNotificationsAsRead(parameters: HashMap<String, Boolean>): Observable<Any> =
            service.markAllNotifications(parameters).onMainThread()

    /**
     * parameters is forwarded unchanged as the PUT body for the single notification
     * notificationId.
     */
    fun setNotificationAsRead(notificationId: String, parameters: HashMap<String, Boolean>): Observable<JSONObject> =
            service.markNotification(notificationId, parameters).onMainThread()

    /**
     * Marks the notifications about the comment [subjectId].
     */
    fun markAllCommentNotificationsAsRead(subjectId: String, parameters: HashMap<String, Boolean>): Observable<JSONObject> =
            service.markSubjectNotifications(subjectId, parameters).onMainThread()

    // endregion
}
