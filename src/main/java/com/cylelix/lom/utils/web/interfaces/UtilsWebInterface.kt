/*
 * Gives the web page control over its hosting activity: keeping the screen on, closing it, and
 * asking whether the training it was opened for is a sandbox. Window and finish calls are posted
 * to the UI thread, and each one reads the weakly held activity again and does nothing when it is
 * gone.
 */
package com.cylelix.lom.utils.web.interfaces

import android.app.Activity
import android.view.WindowManager
import android.webkit.JavascriptInterface
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import io.realm.Realm
import java.lang.ref.WeakReference

class UtilsWebInterface(activity: Activity, private val trainingID: String?) : BaseWebInterface() {
    private val activity: WeakReference<Activity> = WeakReference(activity)

    @JavascriptInterface
    fun enableWakeLock() {
        activity.get()?.let {
            it.runOnUiThread { it.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        }
    }

    @JavascriptInterface
    fun disableWakeLock() {
        activity.get()?.let {
            it.runOnUiThread { it.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        }
    }

    @JavascriptInterface
    fun close(): Boolean {
        val activity = activity.get()
        // Skipping an activity that is already finishing avoids posting a second finish; true is
        // returned either way.
        if (activity != null && !activity.isFinishing) {
            activity.runOnUiThread { activity.finish() }
        }
        return true
    }

    @JavascriptInterface
    fun isSandbox(): Boolean {
        // Opens a Realm on the default configuration just for this lookup and closes it when the
        // block returns; a training that is not found reads as false.
        RealmManager.defaultRealmConfiguration().let { Realm.getInstance(it) }.use { realm ->
            return EntitiesFactory.entityForUID<Training>("Training", trainingID, realm)?.isSandbox ?: false
        }
    }
}
