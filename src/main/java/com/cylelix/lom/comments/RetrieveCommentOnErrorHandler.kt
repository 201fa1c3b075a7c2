/*
 * Logs a failed single-comment fetch with its stack trace and shows the network error alert.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils

internal object RetrieveCommentOnErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.e("callGetCommentWS ON ERROR : " + it.message)
        it.printStackTrace()
        AlertsUtils.networkError()
    }
}
