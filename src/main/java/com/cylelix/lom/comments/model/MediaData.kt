/*
 * Base of the closed set of comment media kinds (link, image, video); the companion turns server
 * attachments into the matching subclass and picks one to display.
 */
package com.cylelix.lom.comments.model

import android.content.Context
import android.view.View
import com.cylelix.lom.wsTom.services.response.social.Attachments
import java.io.File
import java.net.URI

sealed class MediaData {

    abstract val mediaURL: String?
    abstract val thumbnailURL: String?

    abstract fun toAttachment(): Attachments

    abstract fun createView(context: Context, isOnCommentsList: Boolean): View

    companion object {

        /**
         * Content type is matched by substring in the order text, image, video, so text/html maps
         * to a link; any other type gives null.
         */
        fun createMediaFromAttachment(attachment: Attachments) = when {
            attachment.contentType.contains("text") -> LinkMediaData.fromAttachment(attachment)
            attachment.contentType.contains("image") -> ImageMediaData.fromAttachment(attachment)
            attachment.contentType.contains("video") -> VideoMediaData.fromAttachment(attachment)
            else -> null
        }

        /**
         * For example, [link, video, image] gives the video, [link] gives the link, and an empty
         * or all-unknown list gives null.
         */
        fun retrieveCorrectPresentedMedia(attachments: List<Attachments>): MediaData? {
            // prefer an image or video over a link preview
            return attachments.mapNotNull { attachment -> createMediaFromAttachment(attachment) }
                .takeIf { it.isNotEmpty() }
                ?.let { it.filter { it !is LinkMediaData } to  it.filterIsInstance<LinkMediaData>()}
                ?.let {  it.first.takeIf { it.isNotEmpty() }?.first() ?: it.second.takeIf { it.isNotEmpty() }?.first()  }
        }
    }

    /**
     * Returns null when mediaURL is null or is not a file URI, because URI.create and File(URI)
     * throw on those.
     */
    fun retrieveFileOnDisk(): File? { return try { File(URI.create(mediaURL ?: return null )) } catch (e: Exception) { null } }

}
