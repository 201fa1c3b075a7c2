/*
 * Logs a failed notify-status update as an error only, with no alert or stack trace.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.LogUtils

internal object UpdateCommunicationNotifyStatusOnErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.e("muteCommunication ON ERROR : " + it.message)
    }
}
