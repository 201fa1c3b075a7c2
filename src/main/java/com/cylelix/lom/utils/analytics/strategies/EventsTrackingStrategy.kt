package com.cylelix.lom.utils.analytics.strategies

import android.app.Activity
import android.content.Context
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training

/**
 * One analytics back end as EventsTrackingManager sees it: registered under [name], switched on or
 * off by [enable]/[disable] at initialization, and sent tracking calls only while
 * [isStrategyAvailable] is true.
 */
interface EventsTrackingStrategy {

    fun name(): String

    fun enable(context: Context)

    fun disable(context: Context)

    /**
     * Checked before each tracking call, so a back end that is enabled but not available receives
     * nothing.
     */
    fun isStrategyAvailable(): Boolean

    fun setUserID(userID: String)

    fun setInstance(instanceCode: String)

    fun trackView(viewName: String)

    /**
     * value is null for an event sent without parameters.
     */
    fun trackEvent(event: String, category: String, value: Map<String, String>?, unique: Boolean)

    fun trackAllPurchasesDone(training: Training)

    fun trackSequenceDisplayed(activity: Activity, sequence: Sequence)

    fun trackCoachingDisplayed(coaching: Coaching)

    fun trackTrainingCompleted(training: Training)

    fun trackCoachingCompleted(coaching: Coaching)

    fun trackSequenceCompleted(sequence: Sequence)

    fun trackTrainingCertified(training: Training)

    /**
     * exception is null when there is only a message to report.
     */
    fun trackError(message: String, exception: Exception?)

    fun updateOptOutStatus()
}
