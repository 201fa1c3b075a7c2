/*
 * Consumes the emissions of a new-comment post. A Double goes to the default EventBus as a
 * progress event. A NewCommentOAuth2Response becomes a local Comment that is appended to the
 * comments list, and any other type is ignored. The new comment takes its id and revision from the
 * response, its attachments from userCommentViewModel and its author from the current learner.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.comments.model.VideoMediaData
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.CommentProgressDialogProgressEvent
import com.cylelix.lom.extensions.addNewItem
import com.cylelix.lom.wsTom.services.response.NewCommentOAuth2Response
import com.cylelix.lom.wsTom.services.response.social.Author
import com.cylelix.lom.wsTom.services.response.social.Comment
import org.greenrobot.eventbus.EventBus

internal class PostCommentOnNextHandler(private val fragment: CommentsFragment, private val mediaData: MediaData?, private val message: String) : (Any) -> Unit {
    override fun invoke(o: Any) {
        // Double values report upload progress
        if (o is Double) {
            EventBus.getDefault().post(CommentProgressDialogProgressEvent(o))
            LogUtils.e("PROGRESSION", "$o%")
        } else if (o is NewCommentOAuth2Response) {
            LogUtils.i("postComment ON NEXT : $o")
            val newId = o.uid
            val attachmentList = fragment.userCommentViewModel.postedAttachmentList
            val author = Author(fragment.currentLearner)
            val newRevision = o.revision
            // This matches the reply handler's construction except for the last argument, which is
            // false here and true there. The seventh argument is true only when mediaData is a
            // VideoMediaData.
            val comment = Comment(newId, message, attachmentList, null, author, false, mediaData is VideoMediaData, false, 0, null, "", null, newRevision, false)
            fragment.commentsViewModel.comments.addNewItem(comment)
            if (fragment.communication != null) {
                // The count goes up by one inside a default-Realm transaction, so 4 becomes 5.
                // When there is no communication, nothing is counted.
                RealmManager.getDefaultRealm().executeTransaction { fragment.communication!!.commentsCount = fragment.communication!!.commentsCount + 1 }
            }
            fragment.analyticsForComment(message, fragment.userCommentViewModel.retrieveAttachmentsList())
            fragment.view!!.findViewById<CommentsInputView>(R.id.commentInputView).reset()
        }
    }
}
