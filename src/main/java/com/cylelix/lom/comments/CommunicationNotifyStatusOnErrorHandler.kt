/*
 * Logs the message of a failed notify-status fetch as an error and shows the user nothing.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.LogUtils

internal object CommunicationNotifyStatusOnErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.e("getCommunicationNotifyStatus ON ERROR : " + it.message)
    }
}
