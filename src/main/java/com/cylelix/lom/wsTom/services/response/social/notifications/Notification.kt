package com.cylelix.lom.wsTom.services.response.social.notifications

import android.net.Uri
import com.cylelix.lom.extensions.deeplinkValue
import com.cylelix.lom.wsTom.services.response.social.Author
import com.google.gson.annotations.SerializedName

/**
 * A social notification of the logged learner: someone mentioned them, liked or replied to their
 * comment ([notificationType] "Mention", "Like", "Reply", ...). [subject] is the comment concerned,
 * [socialActivityID] the activity it belongs to, [deeplink] the link that opens it.
 */
data class Notification(
    @SerializedName("identifier")
    val identifier: String = "",
    @SerializedName("read")
    var read: Boolean = false,
    @SerializedName("creationDate")
    val creationDate: String = "",
    @SerializedName("message")
    val message: String = "",
    @SerializedName("notificationType")
    val notificationType: String? = null,
    @SerializedName("senders")
    val senders: List<Author> = listOf(),
    @SerializedName("subject")
    val subject: Subject = Subject(),
    @SerializedName("socialActivityID")
    val socialActivityID: String? = null,
    @SerializedName("deeplink")
    val deeplink: String? = null
) {

    /**
     * The comment or other object the notification is about; [type] names its kind.
     */
    data class Subject(
        @SerializedName("identifier")
        val identifier: String = "",
        @SerializedName("type")
        val type: String? = null
    )

    /**
     * The guid of the training the deeplink leads into (a ".../trainings/<guid>/..." link, or a
     * "training" parameter), or null.
     */
    fun getTrainingGuidFromDeeplink(): String? {
        /**
         * No deeplink, or an empty one, is not parsed.
         */
        if (deeplink.isNullOrEmpty()) {
            return null
        }
        val uri = Uri.parse(deeplink)
        /**
         * A training segment in the path wins over the query parameter. getQueryParameter throws
         * on an opaque URI, so the parameter is read only from hierarchical ones.
         */
        return deeplinkValue(uri.pathSegments, "trainings")
                ?: if (uri.isHierarchical) uri.getQueryParameter("training") else null
    }
}
