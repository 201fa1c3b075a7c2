/*
 * Sets up the Facebook SDK so it can log app events on its own. Every tracking method here is
 * empty, so the only effects are SDK setup and the automatic-logging switch. enable reads the
 * application id and display name from AppConfig, configures and initializes the SDK, activates
 * app events, creates a logger and then applies the learner's opt-out. Whether the strategy is
 * offered at all comes from an AppConfig flag.
 */
package com.cylelix.lom.utils.analytics.strategies

import android.app.Activity
import android.app.Application
import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.configuration.AppConfig

object EventsTrackingManagerStrategyFacebook : EventsTrackingStrategy {

    override fun name() = NAME
    private const val NAME = "Facebook"

    private const val TAG = "EventsTrackingManagerStrategyFacebook"

    override fun enable(context: Context) {
        val applicationId = AppConfig.sharedInstance().facebookApplicationID()
        val displayName = AppConfig.sharedInstance().facebookDisplayName()
        // The id, name and auto-init flag are set before sdkInitialize so that initialization runs
        // with them.
        FacebookSdk.setApplicationId(applicationId)
        FacebookSdk.setApplicationName(displayName)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.sdkInitialize(context)
        // Activation is done on the Application taken from the context, not on the context passed
        // in.
        AppEventsLogger.activateApp(context.applicationContext as Application)
        // The logger is bound to the same application id that was given to the SDK.
        logger = AppEventsLogger.newLogger(context, applicationId)
        // Automatic event logging then follows the current learner's opt-out.
        updateOptOutStatus()
    }

    override fun disable(context: Context) {
        // Turns off both auto-init and automatic event logging. enable turns auto-init back on,
        // and updateOptOutStatus turns logging back on.
        FacebookSdk.setAutoInitEnabled(false)
        FacebookSdk.setAutoLogAppEventsEnabled(false)
    }

    override fun isStrategyAvailable(): Boolean {
        return AppConfig.sharedInstance().analyticsFacebookEnabled()
    }

    override fun setUserID(userID: String) {
        // Not used
    }

    override fun setInstance(instanceCode: String) {
        // Not used
    }

    override fun trackView(viewName: String) {
        // Not used
    }

    override fun trackEvent(
        event: String,
        category: String,
        value: Map<String, String>?,
        unique: Boolean
    ) {
        // Not used
    }

    override fun trackAllPurchasesDone(training: Training) {
        // Not used
    }

    override fun trackSequenceDisplayed(activity: Activity, sequence: Sequence) {
        // Not used
    }

    override fun trackCoachingDisplayed(coaching: Coaching) {
        // Not used
    }

    override fun trackTrainingCompleted(training: Training) {
        // Not used
    }

    override fun trackCoachingCompleted(coaching: Coaching) {
        // Not used
    }

    override fun trackSequenceCompleted(sequence: Sequence) {
        // Not used
    }

    override fun trackTrainingCertified(training: Training) {
        // Not used
    }

    override fun trackError(message: String, exception: Exception?) {
        // Not used
    }

    override fun updateOptOutStatus() {
        // With no learner yet, the automatic logging setting is left as the SDK has it.
        if (Learner.learnerCreated()) {
            val optOut = Learner.currentLearner().isGoogleAnalyticsOptOut
            // The same opt-out flag read by the Firebase strategies also controls Facebook's
            // automatic event logging.
            FacebookSdk.setAutoLogAppEventsEnabled(optOut.not())

            LogUtils.d(TAG, "Facebook Analytics " + if (optOut) "disabled" else "enabled")
        }
    }

    /**
     * lateinit: reading it before enable has run throws UninitializedPropertyAccessException.
     */
    private lateinit var logger: AppEventsLogger

}
