/*
 * Merges the fetched comment with the locally held Comment. It then passes the merged result, the
 * new message and the list position to the fragment's editComment.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.wsTom.services.response.GetCommentResponse
import com.cylelix.lom.wsTom.services.response.social.Comment

internal class RetrieveCommentOnNextHandler(private val comment: Comment, private val fragment: CommentsFragment, private val newMessage: String, private val position: Int) : (GetCommentResponse) -> Unit {
    override fun invoke(it: GetCommentResponse) {
        LogUtils.i("callGetCommentWS ON NEXT : $it")
        fragment.editComment(Comment.mergeComments(comment, it.response), newMessage, position)
    }
}
