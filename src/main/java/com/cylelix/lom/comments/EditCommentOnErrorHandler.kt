/*
 * Handles a failed comment edit: it logs the message and stack trace, shows the network error
 * alert, and resets the fragment's comment input view.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R

internal class EditCommentOnErrorHandler(private val fragment: CommentsFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.e("editCommentWS ON ERROR : " + it.message)
        it.printStackTrace()
        AlertsUtils.networkError()
        fragment.view!!.findViewById<CommentsInputView>(R.id.commentInputView).reset()
    }
}
