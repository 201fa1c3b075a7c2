/*
 * Consumes the emissions of a reply post. A Double is posted on the default EventBus as a progress
 * event, and other types are ignored. A NewCommentOAuth2Response is turned into a Comment built
 * from the response id and revision, the posted attachments and the current learner, and that
 * Comment is appended to the comments list.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.comments.model.VideoMediaData
import com.cylelix.lom.events.CommentProgressDialogProgressEvent
import com.cylelix.lom.extensions.addNewItem
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.wsTom.services.response.NewCommentOAuth2Response
import com.cylelix.lom.wsTom.services.response.social.Author
import com.cylelix.lom.wsTom.services.response.social.Comment
import org.greenrobot.eventbus.EventBus

internal class PostReplyCommentOnNextHandler(private val fragment: CommentsFragment, private val mediaData: MediaData?, private val message: String) : (Any) -> Unit {
    override fun invoke(o: Any) {
        // Double values report upload progress
        if (o is Double) {
            EventBus.getDefault().post(CommentProgressDialogProgressEvent(o))
        } else if (o is NewCommentOAuth2Response) {
            LogUtils.i("postReplyComment ON NEXT : $o")
            val newId = o.uid
            val attachmentList = fragment.userCommentViewModel.postedAttachmentList
            val author = Author(fragment.currentLearner)
            val newRevision = o.revision
            val comment = Comment(newId, message, attachmentList, null, author, false, mediaData is VideoMediaData, false, 0, null, "", null, newRevision, true)
            fragment.commentsViewModel.comments.addNewItem(comment)
            // The fragment's comment, when present, records the reply's author. Row 0 of the
            // adapter is then redrawn so the change shows.
            fragment.comment?.addReplyToComment(comment.author)
            fragment.adapter.notifyItemChanged(0)
            EventsTrackingManager.trackEvent("CommentReplied", "Social", null, false)
            fragment.view!!.findViewById<CommentsInputView>(R.id.commentInputView).reset()
        }
    }
}
