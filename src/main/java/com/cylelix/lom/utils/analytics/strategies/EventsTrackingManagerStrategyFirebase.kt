/*
 * Sends tracking calls to Firebase Analytics as logged events, each named from a category and an
 * event name, with a Bundle of string parameters. enable gets the instance, stores it in
 * firebaseAnalytics and applies the learner's opt-out. Until then, calls made through
 * firebaseAnalytics?. do nothing. The strategy is always reported as available. trackEvent copies
 * a caller's map into a Bundle and uses a preference counter for the unique flag. The
 * learning-progress methods log fixed "Educational" events with training, coaching or sequence
 * ids. Errors go out as a single TOMError event.
 */
package com.cylelix.lom.utils.analytics.strategies

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.preferences.PreferencesUtils

object EventsTrackingManagerStrategyFirebase : EventsTrackingStrategy {

    override fun name() = NAME
    /**
     * Unlike the other strategies' names, this one is not private, so other code can read it.
     */
    const val NAME = "Firebase Analytics"
    private const val TAG = "EventsTrackingManagerStrategyFirebase"

    override fun enable(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        updateOptOutStatus()
    }

    override fun disable(context: Context) {
        // Not used
    }

    override fun isStrategyAvailable(): Boolean {
        return true
    }

    override fun setUserID(userID: String) {
        firebaseAnalytics?.setUserId(userID)
    }

    override fun setInstance(instanceCode: String) {
        firebaseAnalytics?.setUserProperty("instance",instanceCode)
    }

    override fun updateOptOutStatus() {
        // Both checks are needed: the instance must exist and a learner must have been created.
        // The null check is what lets the !! below go through.
        if (firebaseAnalytics != null && Learner.learnerCreated()) {
            val optOut = Learner.currentLearner().isGoogleAnalyticsOptOut
            firebaseAnalytics!!.setAnalyticsCollectionEnabled(optOut.not())

            LogUtils.d(TAG, "Firebase analytics " + if (optOut) "disabled" else "enabled")
        }
    }

    override fun trackView(viewName: String) {
        view(viewName)
    }

    override fun trackEvent(
        event: String,
        category: String,
        value: Map<String, String>?,
        unique: Boolean
    ) {
        val key = "$PREFIX$event"
        // Each map entry becomes a string parameter. A null map still sends the event, with an
        // empty Bundle.
        val bundle = Bundle()
        if (value != null) {
            for ((key1, value1) in value) {
                bundle.putString(key1, value1)
            }
        }
        // This uses the same counter scheme as the Crashlytics strategy, but under this file's
        // PREFIX. With unique set, only the first call is logged, and the stored count still rises
        // on every call.
        val count = PreferencesUtils[key, 0] + 1
        if (unique) {
            if (count == 1) {
                event(event, category, bundle)
            }
        } else {
            event(event, category, bundle)
        }
        PreferencesUtils[key] = count
    }

    override fun trackAllPurchasesDone(training: Training) {
        // The logged name becomes "Educational_AllPurchasesDone" with parameter training = the
        // training uid.
        event("AllPurchasesDone", "Educational", bundleOf("training" to training.uid))
    }

    override fun trackSequenceDisplayed(activity: Activity, sequence: Sequence) {
        event(
            "SequenceStarted", "Educational",
            bundleOf(
                "training" to sequence.training.uid,
                "sequence" to sequence.uid
            )
        )
    }

    override fun trackCoachingDisplayed(coaching: Coaching) {
        event(
            "CoachingDisplayed", "Educational",
            bundleOf(
                "training" to coaching.training.uid,
                "coaching" to coaching.uid
            )
        )
    }

    override fun trackTrainingCompleted(training: Training) {
        event("TrainingCompleted", "Educational", bundleOf("training" to training.uid))
    }

    override fun trackCoachingCompleted(coaching: Coaching) {
        event(
            "CoachingCompleted", "Educational",
            bundleOf(
                "training" to coaching.training.uid,
                "coaching" to coaching.uid
            )
        )
    }

    override fun trackSequenceCompleted(sequence: Sequence) {
        // Only training and sequence ids are sent here.
        event(
            "SequenceCompleted", "Educational",
            bundleOf(
                "training" to sequence.training.uid,
                "sequence" to sequence.uid
            )
        )
    }

    override fun trackTrainingCertified(training: Training) {
        event("TrainingCertified", "Educational", bundleOf("training" to training.uid))
    }

    override fun trackError(message: String, exception: Exception?) {
        errorEvent(message, exception)
    }

    fun view(viewName: String) {
        // An empty view name is dropped. Any other name is used directly as the event name, with
        // no parameters.
        if (TextUtils.isEmpty(viewName)) return
        firebaseAnalytics?.logEvent(viewName, null)

        LogUtils.d(TAG, "Tracking view for: $viewName")
    }

    private fun event(eventName: String, category: String, bundle: Bundle) {
        // For example, category "Educational" with event "TrainingCompleted" is logged as
        // "Educational_TrainingCompleted".
        firebaseAnalytics?.logEvent(category + "_" + eventName, bundle)
    }

    private fun errorEvent(description: String, e: Exception?) {
        val bundle = Bundle()
        // The description itself is the parameter key. The value is the exception message, or "no
        // exception" when e is null, so each distinct message produces a different parameter name.
        bundle.putString(description, if (e == null) "no exception" else e.message)
        firebaseAnalytics?.logEvent("TOMError", bundle)
    }

    /**
     * Stays null until enable runs. disable leaves it and the collection setting untouched.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private const val PREFIX = "EventsTrackingManagerStrategyFirebase."

}
