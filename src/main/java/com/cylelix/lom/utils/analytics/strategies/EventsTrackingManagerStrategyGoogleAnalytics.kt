/*
 * Sends screen views, events and non-fatal errors to Google Analytics, once for each tracker ID in
 * the app configuration. enable builds one Tracker per configured ID on the application context
 * and then applies the current learner's opt-out. Each tracking call then fans out over that
 * tracker list through the private view, event and errorEvent helpers. The hit-sending calls
 * dereference the tracker list, so enable has to run before them. trackEvent also keeps a
 * per-event call count in preferences to support send-once events.
 */
package com.cylelix.lom.utils.analytics.strategies

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.preferences.PreferencesUtils

object EventsTrackingManagerStrategyGoogleAnalytics : EventsTrackingStrategy {

    private const val TAG = "EventsTrackingManagerStrategyGoogleAnalytics"
    private const val PREFIX = "EventsTrackingManagerStrategyGoogleAnalytics."
    const val NAME = "Google Analytics"


    /**
     * Set by enable; while it is null, updateOptOutStatus, createTrackers and close do nothing.
     */
    private var analytics: GoogleAnalytics? = null
    /**
     * One tracker per configured ID; every hit is sent to each of them.
     */
    private var trackers: MutableList<Tracker>? = null

    override fun isStrategyAvailable(): Boolean {
        return AppConfig.sharedInstance().analyticsGoogleAnalyticsEnabled()
    }

    override fun name(): String {
        return NAME
    }

    override fun enable(context: Context) {
        // The application context is used here and for the trackers, so this long-lived object
        // does not hold on to an Activity.
        analytics = GoogleAnalytics.getInstance(context.applicationContext)
        createTrackers(context.applicationContext)
        // Applied right after setup, so a stored learner opt-out is in effect before any hit is
        // sent.
        updateOptOutStatus()
    }

    override fun disable(context: Context) {

    }

    override fun setUserID(userID: String) {
        trackers!!.forEach {
            // &uid is the Analytics user ID field, and it stays set on each tracker for later
            // hits.
            it.set("&uid", userID)
        }
    }

    override fun setInstance(instanceCode: String) {
    }


    override fun updateOptOutStatus() {
        // Skipped before enable or while no learner exists, which leaves the opt-out flag as it
        // was.
        if (analytics != null && Learner.learnerCreated()) {
            val disabled = Learner.currentLearner().isGoogleAnalyticsOptOut
            analytics!!.appOptOut = disabled
            LogUtils.d(TAG, "Google analytics " + if (disabled) "disabled" else "enabled")
        }
    }

    override fun trackView(viewName: String) {
        view(viewName)
    }

    override fun trackEvent(event: String, category: String, value: Map<String, String>?, unique: Boolean) {
        // Counts are kept per event name under this prefix and live in preferences, so they
        // persist across launches.
        val eventKey = PREFIX + event
        var counter = PreferencesUtils.get(eventKey, 0).toInt()
        counter++

        if (unique) {
            if (counter == 1)
                event(event, category, value)
        } else {
            event(event, category, value)
        }
        // Saved on every call, whether or not a hit was sent, so a unique event stays suppressed
        // after it first fires.
        PreferencesUtils.set(eventKey, counter)
    }

    override fun trackAllPurchasesDone(training: Training) {
        event("AllPurchasesDone", "Educational", CollectionUtils.orderedMapFromPairs("training", training.uid))
    }

    override fun trackSequenceDisplayed(activity: Activity, sequence: Sequence) {
        event("SequenceStarted",
                "Educational",
                CollectionUtils.orderedMapFromPairs("training", sequence.training.uid, "sequence", sequence.uid))
    }

    override fun trackCoachingDisplayed(coaching: Coaching) {
        event("CoachingDisplayed",
                "Educational",
                CollectionUtils.orderedMapFromPairs("training", coaching.training.uid, "coaching", coaching.uid))
    }

    override fun trackTrainingCompleted(training: Training) {
        event("TrainingCompleted", "Educational", CollectionUtils.orderedMapFromPairs("training", training.uid))
    }


    override fun trackCoachingCompleted(coaching: Coaching) {
        event("CoachingCompleted",
                "Educational",
                CollectionUtils.orderedMapFromPairs("training", coaching.training.uid, "coaching", coaching.uid))
    }

    override fun trackSequenceCompleted(sequence: Sequence) {
        event("SequenceCompleted",
                "Educational",
                CollectionUtils.orderedMapFromPairs("training", sequence.training.uid, "sequence", sequence.uid))
    }

    override fun trackTrainingCertified(training: Training) {
        event("TrainingCertified", "Educational", CollectionUtils.orderedMapFromPairs("training", training.uid))
    }

    override fun trackError(message: String, exception: java.lang.Exception?) {
        errorEvent(message, exception)
    }

    private fun view(viewName: String?) {
        // Null or empty names are dropped without sending anything.
        if (TextUtils.isEmpty(viewName)) {
            return
        }
        trackers!!.forEach {
            it.screenName = viewName
            it.send(HitBuilders.ScreenViewBuilder().build())
        }
        LogUtils.d(TAG, "Tracking view for: $viewName")
    }

    private fun event(eventName: String, category: String, data: Map<String, String>?) {
        trackers!!.forEach {
            val eventBuilder = HitBuilders.EventBuilder()
            eventBuilder.setCategory(category)
            eventBuilder.setAction(eventName)
            // The map becomes a label only when it has entries, so a null or empty map sends an
            // event with no label.
            if (data != null) {
                if (!data.isEmpty()) {
                    val bundle = EventsTrackingManager.bundleToString(data)
                    eventBuilder.setLabel(bundle)
                }
            }
            it.send(eventBuilder.build())
        }
    }

    private fun errorEvent(description: String, e: Exception?) {
        trackers!!.forEach {
            // Only the description is sent, and the hit is marked non-fatal.
            val errorBuilder = HitBuilders.ExceptionBuilder()
                    .setDescription(description)
                    .setFatal(false)
            it.send(errorBuilder.build())
        }
    }

    private fun createTrackers(context: Context) {
        if (analytics == null) {
            return
        }

        // Replaces any earlier list, so a second enable rebuilds the trackers instead of adding
        // duplicates.
        trackers = arrayListOf()
        AppConfig.sharedInstance().googleAnalyticsTrackerIDs().forEach { trackerID ->
            val tracker = analytics!!.newTracker(trackerID)
            // Every tracker reports the app_name_override string as its app name and the package
            // name as its app ID.
            tracker.setAppName(context.getString(R.string.app_name_override))
            tracker.setAppId(context.packageName)
            trackers!!.add(tracker)
        }
    }

    fun close() {
        // Flushes hits queued locally; it does nothing before enable.
        analytics?.dispatchLocalHits()
    }

}
