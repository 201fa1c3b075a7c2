/*
 * Handles the showcommunication deeplink by opening a Communication from the local entity cache.
 * When the entity is not cached but an identifier is given and the context is the main activity,
 * it refreshes the communication from the server under a blocking dialog. It then looks the entity
 * up again by the id in the response and opens it. In every other case it opens whatever the cache
 * returned.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver

object ShowCommunication : DeeplinkStrategy {
    override val action: String = "showcommunication"

    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing ShowCommunication")
        val communicationId = options?.getString("communication")

        val communication = EntitiesFactory.entityForUID("Communication", communicationId) as Communication?
        if (communication == null && communicationId != null && context is AbstractMainActivity) {
            // Navigation here waits for the refreshed entity; if the second lookup still finds
            // nothing, no screen is opened and no alert appears.
            context.manageObservable(
                Wall.refreshCommunication(communicationId)
                    .doOnSubscribe { DialogUtils.sharedInstance().showBlockingProcessing(context, localized("globals.loading")) }
                    .doOnNext { json ->
                        val refreshedCommunication = EntitiesFactory.entityForUID("Communication", json.getString("id")) as Communication?
                        if (refreshedCommunication != null) {
                            NavigationUtils.showCommunications(context, refreshedCommunication, 4)
                        }
                    }
                    .doOnError { AlertsUtils.alertError(localized("globals.standard.network.error.message")) }
                    .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(context) }
                    .subscribeWith(SimpleDisposableObserver())
            )
        } else {
            // Also reached with a null communication, when the identifier is missing or the
            // context is not an AbstractMainActivity.
            NavigationUtils.showCommunications(context, communication, 0)
        }
    }

    override fun executeV2(context: Context, segments: List<String>) {
        TODO("Not yet implemented")
    }
}
