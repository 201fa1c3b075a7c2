/*
 * Handles the showcontent deeplink: it takes a training identifier, makes sure that training's
 * description is up to date, and then opens the training with the full deeplink options. A missing
 * identifier shows a no-access message instead.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils

object ShowContent : DeeplinkStrategy {
    override val action: String = "showcontent"

    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing ShowContent")
        val trainingId = options?.getString("training")

        // isEmpty covers both null and an empty string, which is what lets the identifier be
        // asserted non-null in the else branch.
        if (TextUtils.isEmpty(trainingId)) {
            AlertsUtils.alertInfo(localized("MessagesViewController.trainingMessages.noAccess.caption"))
        } else {
            // Once the training description is refreshed, open it with the deeplink options
            NavigationUtils.refreshTrainingDescriptionIfNeeded(context, trainingId!!) { refreshedContext, training ->
                NavigationUtils.showTraining(refreshedContext, training, options)
            }
        }
    }

    override fun executeV2(context: Context, segments: List<String>) {
        TODO("Not yet implemented")
    }
}
