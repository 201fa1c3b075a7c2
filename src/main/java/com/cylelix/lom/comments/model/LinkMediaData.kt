/*
 * Wraps a link preview: fromAttachment copies identifier, URL, thumbnail, title and description
 * from an Attachments, toAttachment writes them back tagged text/html with -1 in the width and
 * height positions, and createView returns a bound LinkPreviewView.
 */
package com.cylelix.lom.comments.model

import android.content.Context
import android.view.View
import com.cylelix.lom.comments.views.LinkPreviewView
import com.cylelix.lom.wsTom.services.response.social.Attachments
import java.util.UUID

data class LinkMediaData(
    val identifier: String = UUID.randomUUID().toString(),
    override val mediaURL: String,
    override val thumbnailURL: String?,
    val title: String?,
    val description: String?
): MediaData() {

    override fun toAttachment(): Attachments = Attachments(
        "text/html",
        mediaURL,
        identifier,
        -1,
        -1,
        title,
        description,
        thumbnailURL,
        -1,
        -1,
        -1
    )

    /**
     * Unlike images and videos, isOnCommentsList is ignored here, so the link preview looks the
     * same in both places.
     */
    override fun createView(context: Context, isOnCommentsList: Boolean): View = LinkPreviewView(context).apply {
        bind(this@LinkMediaData)
    }

    companion object {
        fun fromAttachment(attachment: Attachments): LinkMediaData {
            return LinkMediaData(
                identifier = attachment.identifier,
                mediaURL = attachment.url,
                thumbnailURL = attachment.thumbnailUrl,
                title = attachment.title,
                description = attachment.description
            )
        }
    }

}
