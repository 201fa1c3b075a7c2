/*
 * Wraps an image attachment for comments: fromAttachment builds it from a server Attachments,
 * toAttachment turns it back into one tagged image/jpeg, and createView produces an
 * ImagePreviewView bound to it.
 */
package com.cylelix.lom.comments.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cylelix.lom.R
import com.cylelix.lom.comments.views.ImagePreviewView
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.wsTom.services.response.social.Attachments
import java.util.UUID

data class ImageMediaData(
    val identifier: String = UUID.randomUUID().toString(),
    override val mediaURL: String,
    override val thumbnailURL: String?,
    var mediaWidth: Int = -1,
    var mediaHeight: Int = -1
): MediaData() {

    override fun toAttachment(): Attachments = Attachments(
        "image/jpeg",
        mediaURL,
        identifier,
        mediaWidth,
        mediaHeight,
        null,
        null,
        null,
        -1,
        -1,
        -1
    )

    override fun createView(context: Context, isOnCommentsList: Boolean): View = ImagePreviewView(context).apply {
        bind(this@ImageMediaData)
        if(!isOnCommentsList) {
            // Outside the comments list the preview is forced square, at a fixed pixel size read
            // from the input preview dimension.
            findViewById<RatioPlaceholderImageView>(R.id.image).setRatio(1f)
            val size = resources.getDimension(R.dimen.wall_comment_input_preview_image_size).toInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
    }

    companion object {
        fun fromAttachment(attachment: Attachments): ImageMediaData {
            return attachment.apply {
                // This mutates the passed attachment: a width of -1 or 0 sets both sides to 300,
                // so width 0 with height 500 becomes 300x300.
                if(width == -1 || width == 0) {
                    height = 300
                    width = 300
                }
            }.let {
                ImageMediaData(
                    identifier = it.identifier,
                    mediaURL = it.url,
                    thumbnailURL = it.url,
                    mediaWidth = it.width,
                    mediaHeight = it.height
                )
            }
        }
    }

}
