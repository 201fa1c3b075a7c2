/*
 * Wraps a video attachment: fromAttachment builds it from an Attachments, keeping the thumbnail
 * URL and duration, toAttachment turns it back into one tagged video/mp4, and createView returns a
 * bound VideoPreviewView.
 */
package com.cylelix.lom.comments.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.comments.views.VideoPreviewView
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.wsTom.services.response.social.Attachments
import java.util.UUID

data class VideoMediaData(
    val identifier: String = UUID.randomUUID().toString(),
    override val mediaURL: String,
    override val thumbnailURL: String?,
    var mediaWidth: Int = -1,
    var mediaHeight: Int = -1,
    var mediaDuration: Int = -1
): MediaData() {

    /**
     * The duration goes in the last position, where images and links pass -1.
     */
    override fun toAttachment(): Attachments = Attachments(
        "video/mp4",
        mediaURL,
        identifier,
        mediaWidth,
        mediaHeight,
        null,
        null,
        thumbnailURL,
        -1,
        -1,
        mediaDuration
    )

    override fun createView(context: Context, isOnCommentsList: Boolean): View = VideoPreviewView(context).apply {
        bind(this@VideoMediaData)
        // Outside the comments list the preview is squared to the input preview size, and the
        // duration label is passed to gone().
        if(!isOnCommentsList) {
            findViewById<RatioPlaceholderImageView>(R.id.imageView).setRatio(1f)
            findViewById<TextView>(R.id.duration).gone()
            val size = resources.getDimension(R.dimen.wall_comment_input_preview_image_size).toInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
    }

    companion object {
        fun fromAttachment(attachment: Attachments): VideoMediaData {
            return attachment.apply {
                // This mutates the passed attachment: a width of -1 or 0 replaces both width and
                // height with 300, even when the height is valid.
                if(width == -1 || width == 0) {
                    height = 300
                    width = 300
                }
            }.let {
                // Unlike images, the thumbnail comes from the attachment's thumbnailUrl rather
                // than from the media URL.
                VideoMediaData(
                    identifier = it.identifier,
                    mediaURL = it.url,
                    thumbnailURL = it.thumbnailUrl,
                    mediaWidth = it.width,
                    mediaHeight = it.height,
                    mediaDuration = it.duration
                )
            }
        }
    }

}
