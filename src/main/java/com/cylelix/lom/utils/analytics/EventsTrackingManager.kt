/*
 * Forwards analytics calls to every registered tracking strategy, each keyed by the name it
 * reports. Strategies are added with registerStrategy, and initializeStrategies then enables or
 * disables each one using a Context. After that, every tracking method re-checks
 * isStrategyAvailable on each call and forwards only to the strategies that pass. The registry is
 * a plain HashMap shared by all callers with no locking, and it keeps no registration order, so
 * strategies are reached in the map's iteration order.
 */
package com.cylelix.lom.utils.analytics

import android.app.Activity
import android.content.Context
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingStrategy
import com.cylelix.lom.utils.preferences.PreferencesUtils
import java.util.HashMap

object EventsTrackingManager {
    private const val TAG = "EventsTrackingManager"
    /**
     * Keyed by strategy.name(). Registering a second strategy with the same name replaces the
     * first, and getStrategy looks strategies up by that same key.
     */
    private val availableStrategies: MutableMap<String, EventsTrackingStrategy> = HashMap()

    @JvmStatic
    fun registerStrategy(strategy: EventsTrackingStrategy) {
        availableStrategies[strategy.name()] = strategy
    }

    @JvmStatic
    fun initializeStrategies(context: Context) {
        LogUtils.w(TAG, "Tracking initialization...")
        // Every registered strategy is either enabled or disabled here. The continue skips the log
        // line below, so only enabled strategies are reported as configured.
        for (strategy in availableStrategies.values) {
            if (strategy.isStrategyAvailable()) {
                strategy.enable(context)
            } else {
                strategy.disable(context)
                continue
            }
            LogUtils.w(TAG, "-> Tracking configured: " + strategy.name())
        }
    }

    @JvmStatic
    fun updateInstallationUUID() {
        val uuid = PreferencesUtils.getUUID()
        // The UUID is read once and the same value is given to each available strategy.
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.setUserID(uuid)
        }
    }

    @JvmStatic
    fun setInstance(instanceCode: String) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.setInstance(instanceCode)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(event: String, category: String, value: Map<String, String>? = null, unique: Boolean = false) {
        // The value map and the unique flag are passed through unchanged. @JvmOverloads lets Java
        // callers omit them, so they default to null and false.
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackEvent(event, category, value, unique)
        }
    }

    @JvmStatic
    fun trackView(viewName: String?) {
        // A null view name returns before any strategy is reached.
        if (viewName == null)
            return

        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackView(viewName)
        }
    }

    @JvmStatic
    fun trackAllPurchasesDone(training: Training) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackAllPurchasesDone(training)
        }
    }

    @JvmStatic
    fun trackSequenceDisplayed(activity: Activity, sequence: Sequence) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackSequenceDisplayed(activity, sequence)
        }
    }

    @JvmStatic
    fun trackCoachingDisplayed(coaching: Coaching) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackCoachingDisplayed(coaching)
        }
    }

    @JvmStatic
    fun trackTrainingCompleted(training: Training) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackTrainingCompleted(training)
        }
    }

    @JvmStatic
    fun trackCoachingCompleted(coaching: Coaching) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackCoachingCompleted(coaching)
        }
    }

    @JvmStatic
    fun trackSequenceCompleted(sequence: Sequence) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackSequenceCompleted(sequence)
        }
    }

    @JvmStatic
    fun trackTrainingCertified(training: Training) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackTrainingCertified(training)
        }
    }

    @JvmStatic
    fun trackError(message: String, exception: Exception?) {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.trackError(message, exception)
        }

        // This runs after forwarding, so the message is logged locally even when no strategy is
        // available.
        LogUtils.e(TAG, message, true)
        exception?.printStackTrace()
    }

    @JvmStatic
    fun updateOptOutStatus() {
        for (strategy in availableStrategies.values.filter { it.isStrategyAvailable() }) {
            strategy.updateOptOutStatus()
        }
    }

    @JvmStatic
    fun getStrategy(code: String): EventsTrackingStrategy? {
        return availableStrategies[code]
    }

    /**
     * Joins the entries as key="value" with "|" between them, in the map's iteration order. For
     * example, a=1 and b=2 give a="1"|b="2". A null map gives null, and an empty map gives an
     * empty string.
     */
    fun bundleToString(bundle: Map<String, String>?): String? {
        if (bundle == null)
            return null

        var output = ""
        var i = 0
        for (entry in bundle.entries) {
            val key = entry.key
            val value = entry.value

            // The counter only marks the first entry, so no separator comes before it.
            if (i != 0) output += "|"
            output = "$output$key=\"$value\""
            i++
        }
        return output
    }
}
