/*
 * Logs a failed training guid-or-code lookup with its stack trace and shows the network error
 * alert.
 */
package com.cylelix.lom.comments

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils

internal object GetTrainingCodeOnErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.e("getTrainingGuidOrCode ON ERROR : " + it.message)
        it.printStackTrace()
        AlertsUtils.networkError()
    }
}
