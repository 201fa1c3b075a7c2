package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * A comment of a social activity (communication, training community) or a reply to one.
 *
 * [creationDate] is ISO 8601 ("" for a comment just posted); [revision] is the server's version of
 * the comment, quoted when editing it. [counters] holds the reactions ("Like" ...); the replies are
 * counted by [repliesCount], the last one written by [lastReplier]. [parentComment] is local
 * state: true while the comment heads the replies screen.
 */
class Comment(
    @SerializedName("identifier")
    val identifier: String = "",
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("attachments")
    var attachments: MutableList<Attachments> = mutableListOf(),
    @SerializedName("mentions")
    var mentions: MutableList<MentionUser>? = null,
    @SerializedName("author")
    val author: Author = Author(),
    @SerializedName("moderated")
    var moderated: Boolean = false,
    @SerializedName("publicationInProgress")
    var publicationInProgress: Boolean = false,
    @SerializedName("publicationFailed")
    var publicationFailed: Boolean = false,
    @SerializedName("repliesCount")
    var repliesCount: Int = 0,
    @SerializedName("lastReplier")
    var lastReplier: Author? = null,
    @SerializedName("creationDate")
    val creationDate: String = "",
    @SerializedName("socialActivityId")
    var socialActivityId: String? = null,
    @SerializedName("revision")
    val revision: Int? = null,
    @SerializedName("subComment")
    val isSubComment: Boolean = false
) : Parcelable {

    /**
     * Declared outside the constructor, so the Parcel constructor reads it only after the fourteen
     * constructor values.
     */
    @SerializedName("counters")
    var counters: MutableList<Counters> = mutableListOf()

    /**
     * Gson skips transient fields, so this flag never travels to or from the server; mergeComments
     * copies it back by hand.
     */
    @Transient
    var parentComment: Boolean = false

    /**
     * True only when the "Like" counter says the logged learner reacted; a comment with no
     * counters gives false.
     */
    fun hasSelfLiked(): Boolean = counters.any { it.reactionType == Counters.LIKE && it.selfReacted }

    /**
     * The first "Like" counter is used; no such counter means 0 likes.
     */
    fun numberOfLikes(): Int = counters.firstOrNull { it.reactionType == Counters.LIKE }?.count ?: 0

    fun numberOfComments(): Int = repliesCount

    /**
     * Counts a reply just posted by [author].
     */
    fun addReplyToComment(author: Author) {
        // Local count only, with no server call; a later merge with server fields replaces it.
        repliesCount += 1
        lastReplier = author
    }

    /**
     * The read order must mirror writeToParcel: the fourteen constructor values, then counters,
     * then parentComment.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.createTypedArrayList(Attachments.CREATOR) ?: mutableListOf(),
        parcel.createTypedArrayList(MentionUser.CREATOR),
        parcel.readParcelable(Author::class.java.classLoader) ?: Author(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readParcelable(Author::class.java.classLoader),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readByte() != 0.toByte()
    ) {
        counters = parcel.createTypedArrayList(Counters.CREATOR) ?: mutableListOf()
        parentComment = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(message)
        parcel.writeTypedList(attachments)
        parcel.writeTypedList(mentions)
        parcel.writeParcelable(author, flags)
        parcel.writeByte(if (moderated) 1 else 0)
        parcel.writeByte(if (publicationInProgress) 1 else 0)
        parcel.writeByte(if (publicationFailed) 1 else 0)
        parcel.writeInt(repliesCount)
        parcel.writeParcelable(lastReplier, flags)
        parcel.writeString(creationDate)
        parcel.writeString(socialActivityId)
        // writeValue and readValue keep a null revision apart from 0, which writeInt could not.
        parcel.writeValue(revision)
        parcel.writeByte(if (isSubComment) 1 else 0)
        parcel.writeTypedList(counters)
        parcel.writeByte(if (parentComment) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Comment> {
        /**
         * One Gson shared by parsing and merging, so both map fields the same way.
         */
        private val gson = Gson()

        override fun createFromParcel(parcel: Parcel): Comment = Comment(parcel)

        override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)

        /**
         * The comment described by the server fields [params].
         */
        @JvmStatic
        fun getOrCreateCommentWithParams(params: JsonObject): Comment = gson.fromJson(params, Comment::class.java)

        /**
         * [comment] updated with the server fields [params]: the fields the server sent replace
         * the local ones, the others (and the local state) are kept.
         */
        @JvmStatic
        fun mergeComments(comment: Comment, params: JsonObject): Comment {
            // The local comment as JSON, without parentComment, which is transient and restored
            // below.
            val merged = gson.toJsonTree(comment).asJsonObject
            for ((key, value) in params.entrySet()) {
                // add replaces a key already present, so every field the server sent wins,
                // including an explicit JSON null.
                merged.add(key, value)
            }
            return gson.fromJson(merged, Comment::class.java).also {
                it.parentComment = comment.parentComment
                // A null activity after the merge falls back to the local one, so a reply keeps
                // its activity.
                if (it.socialActivityId == null) {
                    it.socialActivityId = comment.socialActivityId
                }
            }
        }
    }
}
