/*
 * Forwards the app's tracking calls to Firebase Crashlytics as breadcrumb log lines, custom keys,
 * a user id and non-fatal exception reports. enable must run first: it takes the Crashlytics
 * instance, attaches build and language keys, stores it in firebaseCrashlytics and then applies
 * the learner's opt-out. Before that, every call that goes through the null-safe
 * firebaseCrashlytics?. does nothing. All event-style methods pass through logEvent, which turns
 * an event name and its id map into one log line. trackEvent also keeps a per-event counter in
 * preferences so that the unique flag can be honoured.
 */
package com.cylelix.lom.utils.analytics.strategies

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cylelix.lom.PlatformDescription
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

object EventsTrackingManagerStrategyCrashlytics : EventsTrackingStrategy {

    override fun name() = NAME
    private const val NAME = "Firebase Crashlytics"
    private const val TAG = "EventsTrackingManagerStrategyCrashlytics"

    override fun enable(context: Context) {
        val instance = FirebaseCrashlytics.getInstance()
        instance.setCustomKey("Build version", "74")
        instance.setCustomKey("TOM Release name", "21.5.1")
        instance.setCustomKey("TOM Webservices version", "api/v3")
        instance.setCustomKey("TOM Platform version", PlatformDescription.TOM_PLATFORM_VERSION.toString())
        instance.setCustomKey("Application language", LocalizationManager.currentLanguageCode)
        // The instance is stored only after the custom keys are set. Methods that use
        // firebaseCrashlytics?. are silently dropped until this assignment.
        firebaseCrashlytics = instance
        // Collection is set from the learner's opt-out as soon as the instance exists. If no
        // learner exists yet, the collection setting is left as it was.
        updateOptOutStatus()
    }

    override fun disable(context: Context) {
        // This only switches collection off. It comes back on through enable or updateOptOutStatus
        // when the learner has not opted out.
        firebaseCrashlytics?.setCrashlyticsCollectionEnabled(false)
    }

    override fun isStrategyAvailable(): Boolean {
        // Crashlytics is offered only in PRODUCTION and ADHOC builds.
        return BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC
    }

    override fun setUserID(userID: String) {
        firebaseCrashlytics?.setUserId(userID)
    }

    override fun setInstance(instanceCode: String) {
        firebaseCrashlytics?.setCustomKey("Instance", instanceCode)
    }

    override fun trackView(viewName: String) {
        logView(viewName)
    }

    override fun trackEvent(
        event: String,
        category: String,
        value: Map<String, String>?,
        unique: Boolean
    ) {
        // The counter key is namespaced by PREFIX. For example, event "Login" uses
        // "EventsTrackingManagerStrategyCrashlytics.Login", and a missing entry reads as 0, so the
        // first call gives count 1. The category argument is not used by this strategy.
        val key = "$PREFIX$event"
        val count = PreferencesUtils[key, 0] + 1
        // With unique set, only the call that brings the count to 1 is logged. Calls that bring it
        // to 2, 3 and so on are skipped.
        if (unique) {
            if (count == 1) {
                logEvent(event, value)
            }
        } else {
            logEvent(event, value)
        }
        // The incremented count is written on every call, whether or not it was logged, so it
        // counts all calls for that event.
        PreferencesUtils[key] = count
    }

    override fun trackAllPurchasesDone(training: Training) {
        logEvent("AllPurchasesDone", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.uid))
    }

    override fun trackSequenceDisplayed(activity: Activity, sequence: Sequence) {
        logEvent("SequenceStarted", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, sequence.training.uid, SEQUENCE_ID_KEY, sequence.uid))
    }

    override fun trackCoachingDisplayed(coaching: Coaching) {
        logEvent("CoachingDisplayed", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, coaching.training.uid, COACHING_ID_KEY, coaching.uid))
    }

    override fun trackTrainingCompleted(training: Training) {
        logEvent("TrainingCompleted", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.uid))
    }

    override fun trackCoachingCompleted(coaching: Coaching) {
        logEvent("CoachingCompleted", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, coaching.training.uid, COACHING_ID_KEY, coaching.uid))
    }

    override fun trackSequenceCompleted(sequence: Sequence) {
        // The ids are added in the order training, coaching, sequence, so the log line lists them
        // in that order.
        logEvent("SequenceCompleted", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, sequence.training.uid, COACHING_ID_KEY, sequence.coaching.uid, SEQUENCE_ID_KEY, sequence.uid))
    }

    override fun trackTrainingCertified(training: Training) {
        logEvent("TrainingCertified", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.uid))
    }

    override fun trackError(message: String, exception: Exception?) {
        // An empty message records nothing. A non-empty one is wrapped in an IllegalStateException
        // so it appears as its own non-fatal report. When both a message and an exception are
        // given, two reports and two log lines are produced.
        if (TextUtils.isEmpty(message).not()) {
            firebaseCrashlytics?.recordException(IllegalStateException(message))
            firebaseCrashlytics?.log("Error: $message")
        }
        if (exception != null) {
            firebaseCrashlytics?.recordException(exception)
            firebaseCrashlytics?.log("Exception: ${exception.message}")
        }
    }

    override fun updateOptOutStatus() {
        // With no learner yet, collection is left unchanged. An opt-out value of true turns
        // collection off.
        if (Learner.learnerCreated()) {
            val optOut = Learner.currentLearner().isGoogleAnalyticsOptOut
            firebaseCrashlytics?.setCrashlyticsCollectionEnabled(optOut.not())
            LogUtils.d(TAG, "Firebase crashlytics " + if (optOut) "disabled" else "enabled")
        }
    }

    private fun logView(viewName: String) {
        firebaseCrashlytics?.log("View: $viewName")
    }

    private fun logEvent(eventName: String, value: Map<String, String>?) {
        when {
            // A null map is written as the literal "Bundle: null". A non-null map is formatted by
            // EventsTrackingManager.bundleToString.
            value == null -> {
                firebaseCrashlytics?.log("Event: $eventName / Bundle: null")
            }
            else -> {
                firebaseCrashlytics?.log("Event: $eventName / Bundle: ${EventsTrackingManager.bundleToString(value)}")
            }
        }
    }

    /**
     * Stays null until enable runs. disable does not clear it.
     */
    private var firebaseCrashlytics: FirebaseCrashlytics? = null

    /**
     * Prefix for this strategy's preference counters. It keeps them apart from the Firebase
     * strategy's counters, so each strategy counts its own calls.
     */
    private const val PREFIX = "EventsTrackingManagerStrategyCrashlytics."
    private const val EVENT_IN_APP_PURCHASED = "InAppPurchase"
    private const val PRODUCT_SKU_KEY = "sku"
    private const val PRICE_KEY = "price"
    private const val NAME_KEY = "name"
    private const val CURRENCY_KEY = "currency"
    private const val TRAINING_ID_KEY = "trainingId"
    private const val SEQUENCE_ID_KEY = "sequenceId"
    private const val COACHING_ID_KEY = "coachingId"
    private const val TRANSACTION_ID_KEY = "transactionId"

}
