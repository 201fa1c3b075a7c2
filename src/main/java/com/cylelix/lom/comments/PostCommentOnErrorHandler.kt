/*
 * Logs a failed comment post with its stack trace and shows the network error alert.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils

internal object PostCommentOnErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.e("postComment ON ERROR : " + it.message)
        it.printStackTrace()
        AlertsUtils.networkError()
    }
}
