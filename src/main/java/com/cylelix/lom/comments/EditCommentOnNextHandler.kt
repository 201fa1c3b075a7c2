/*
 * Receives each emission of a comment edit stream. A Double is forwarded as a progress event. Any
 * other value means the edit has completed. The existing Comment is then updated in place, its
 * adapter row at position is redrawn, a CommentEdited analytics event is recorded and the input
 * view is reset.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.comments.model.VideoMediaData
import com.cylelix.lom.events.CommentProgressDialogProgressEvent
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.R
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.wsTom.services.response.social.Comment

internal class EditCommentOnNextHandler(private val fragment: CommentsFragment, private val comment: Comment, private val newMessage: String, private val mediaData: MediaData?, private val position: Int) : (Any) -> Unit {
    override fun invoke(o: Any) {
        // Double values report upload progress
        if (o is Double) {
            fragment.postEvent(CommentProgressDialogProgressEvent(o))
        } else {
            LogUtils.i("editCommentWS ON NEXT : $o")
            comment.message = newMessage
            comment.attachments = fragment.userCommentViewModel.postedAttachmentList
            // This is true only when mediaData is a VideoMediaData and
            // userCommentViewModel.shouldSendFile says it must still be sent; any other media, or
            // null, gives false.
            comment.publicationInProgress = if (mediaData is VideoMediaData) fragment.userCommentViewModel.shouldSendFile(mediaData) else false
            fragment.adapter.notifyItemChanged(position)
            EventsTrackingManager.trackEvent("CommentEdited", "Social", null, false)
            fragment.view!!.findViewById<CommentsInputView>(R.id.commentInputView).reset()
        }
    }
}
