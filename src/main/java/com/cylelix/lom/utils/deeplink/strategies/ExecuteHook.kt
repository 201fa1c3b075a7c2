/*
 * Handles the executehook deeplink action: it takes a hook identifier from the deeplink options,
 * turns every other option except name into a JSON payload, and sends the webhook call through the
 * activity's managed observable. A blocking progress dialog covers the call, and an error alert is
 * shown on failure. An empty hook shows an info alert instead and makes no call.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.wsTom.services.api.Webhook
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import org.json.JSONObject

object ExecuteHook : DeeplinkStrategy {
    override val action: String = "executehook"

    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing ExecuteHook")
        val hook = options?.getString("hook")

        // TextUtils.isEmpty is true for both null and an empty string, so a missing options bundle
        // also lands in this branch.
        if (TextUtils.isEmpty(hook)) {
            AlertsUtils.alertInfo(localized("globals.standard.network.error.message"))
        } else {
            // Works on a copy so the caller's options bundle keeps its hook and name entries; only
            // the remaining keys become payload.
            val b = Bundle(options)
            b.remove("hook")
            b.remove("name")

            val map = JSONObject()
            for (key in b.keySet()) {
                // JSONObject.putOpt skips null values, so options holding null are left out; for
                // example hook, name and id=7 produce the payload {"id":7}.
                map.putOpt(key, b[key])
            }

            (context as AbstractActivity).manageObservable(
                Webhook.hook(hook, map)
                    .doOnSubscribe { DialogUtils.sharedInstance().showBlockingProcessing(context, localized("globals.loading")) }
                    .doOnError { AlertsUtils.alertError(localized("globals.standard.network.error.message")) }
                    .doAfterTerminate { DialogUtils.sharedInstance().hideBlockingProcessing(context) }
                    .subscribeWith(SimpleDisposableObserver())
            )
        }
    }

    override fun executeV2(context: Context, segments: List<String>) {
        TODO("Not yet implemented")
    }
}
