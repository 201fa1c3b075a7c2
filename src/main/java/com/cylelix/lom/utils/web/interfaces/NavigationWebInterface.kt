/*
 * Exposes navigation calls to JavaScript in a web view, where each annotated method maps a call
 * from the page to a NavigationUtils screen. Parameters arrive as one JSON string, and single
 * values are read out of it by key through the inherited getStringFromInputJSON. Methods that open
 * an entity first look it up by uid in Realm. A communication not found locally is fetched from
 * the wall, and a blocking loading dialog is shown while the request runs. The activity is held
 * weakly and is read from the reference again at each use.
 */
package com.cylelix.lom.utils.web.interfaces

import android.app.Activity
import android.webkit.JavascriptInterface
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.DisposableManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import org.json.JSONObject
import java.lang.ref.WeakReference

class NavigationWebInterface(activity: Activity) : BaseWebInterface() {
    /**
     * Held weakly so this interface does not keep the activity reachable; get() returns null once
     * the activity has been collected.
     */
    private val activity: WeakReference<Activity> = WeakReference(activity)

    /**
     * Keys read from the JSON string that the page passes in.
     */
    companion object {
        private const val PARAMETER_ID = "id"
        private const val PARAMETER_QUERY = "query"
        private const val PARAMETER_TYPE = "type"
    }

    @JavascriptInterface
    fun displayCatalog() {
        NavigationUtils.showCatalog()
    }

    @JavascriptInterface
    fun displayWall() {
        NavigationUtils.showWall()
    }

    @JavascriptInterface
    fun displaySearch(javascriptParameters: String?) {
        val query = getStringFromInputJSON(PARAMETER_QUERY, javascriptParameters)
        // The type value is lowercased first, so "Training" and "training" reach
        // SearchType.fromHomeCustomString as the same string.
        val searchType = SearchType.fromHomeCustomString(getStringFromInputJSON(PARAMETER_TYPE, javascriptParameters).lowercase())
        NavigationUtils.showSearch(query, searchType)
    }

    @JavascriptInterface
    fun displayProfile() {
        NavigationUtils.showProfile()
    }

    @JavascriptInterface
    fun displayApps() {
        NavigationUtils.showApps()
    }

    @JavascriptInterface
    fun displayCategory(javascriptParameters: String?) {
        // The Realm is opened for the calling thread and closed by use when the block ends, so the
        // category is handed to NavigationUtils while the Realm is still open.
        getStringFromInputJSON(PARAMETER_ID, javascriptParameters).let { uid ->
            RealmManager.realmForCurrentThread().use { realm ->
                val category = EntitiesFactory.entityForUID<TrainingCategory>("TrainingCategory", uid, realm)
                NavigationUtils.showTrainingCategory(category)
            }
        }
    }

    @JavascriptInterface
    fun displayTrainingCourse(javascriptParameters: String?) {
        // JavaScript bridge calls arrive off the main thread, so the lookup and navigation are
        // posted to the activity's UI thread; if the activity is already gone, nothing runs.
        activity.get()?.runOnUiThread {
            getStringFromInputJSON(PARAMETER_ID, javascriptParameters).let { uid ->
                val training = EntitiesFactory.entityForUID<Training>("Training", uid)
                NavigationUtils.showTraining(activity.get()!!, training)
            }
        }
    }

    @JavascriptInterface
    fun displayCommunication(javascriptParameters: String?) {
        val id = getStringFromInputJSON(PARAMETER_ID, javascriptParameters)
        // Closed when the use block exits, including through the early return below.
        val realm = RealmManager.realmForCurrentThread()

        realm.use { localRealm ->
            val communication = EntitiesFactory.entityForUID<Communication>("Communication", id, localRealm)

            // Without an activity there is nothing to show on, so the call ends here and use still
            // closes the Realm.
            if (activity.get() == null) return

            // A local hit is displayed at once; otherwise the communication is refreshed from the
            // wall and shown when the refresh emits.
            if (communication != null) {
                NavigationUtils.showCommunications(activity.get()!!, communication, 2, realm)
            } else {
                // Not available locally: fetch it from the wall, then display it
                (activity.get() as DisposableManager).manageObservable(Wall.refreshCommunication(id)
                        .doOnSubscribe {
                            // The dialog is shown when the request is subscribed and hidden in
                            // doFinally, which runs after both success and error, so it never
                            // stays up.
                            DialogUtils.sharedInstance().showBlockingProcessing(activity.get(), "globals.loading".localized())
                        }
                        .doOnNext {
                            // The Realm above may be closed by the time the refresh emits, so the
                            // entity is looked up again in a Realm opened for this thread.
                            RealmManager.realmForCurrentThread().use { syncedRealm ->
                                val syncedCommunication = EntitiesFactory.entityForUID<Communication>("Communication", id, syncedRealm)
                                // The Realm passed here stays open until this block ends.
                                syncedCommunication?.let { NavigationUtils.showCommunications(activity.get()!!, it, 2, syncedRealm) }
                            }
                        }
                        .doOnError {
                            // A failed refresh shows an alert instead of navigating.
                            AlertsUtils.alertError("globals.standard.network.error.message".localized())
                        }
                        .doFinally {
                            DialogUtils.sharedInstance().hideBlockingProcessing(activity.get())
                        }
                        .subscribeWith(SimpleDisposableObserver<JSONObject>()))
            }
        }
    }
}
