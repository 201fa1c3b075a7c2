/*
 * Shows a switch for analytics tracking whose checked state is the inverse of the current
 * learner's opt-out flag. configure sets the icon, title and initial state, then attaches the
 * change listener 100 ms later, so the initial assignment runs with no listener set. Each toggle
 * writes the flag in a Realm transaction and then refreshes the tracking manager's opt-out status.
 */
package com.cylelix.lom.settings.profile

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.analytics.GoogleAnalytics
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.settings.common.AbstractSettingsSwitchView
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.localization.LocalizationManager

class AnalyticsSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractSettingsSwitchView(context, attrs, defStyleAttr) {

    override fun getLayout(): Int = R.layout.view_settings_download

    fun configure() {
        setIcon("ui/profile/analytics_opt_out.png")
        title = LocalizationManager.localizedString("SettingsViewController.analytics.caption")
        subtitleTextView?.gone()
        // Checked means tracking is on, so the stored opt-out flag is negated.
        switchView.isChecked = !Learner.currentLearner().isGoogleAnalyticsOptOut
        switchView.postDelayed({ switchView.setOnCheckedChangeListener { _, isChecked ->
            RealmManager.getDefaultRealm().beginTransaction()
            Learner.currentLearner().isGoogleAnalyticsOptOut = !isChecked
            RealmManager.getDefaultRealm().commitTransaction()

            // The disable event is tracked and local hits are dispatched before updateOptOutStatus
            // applies the opt-out.
            if (!isChecked) {
                EventsTrackingManager.trackEvent("SettingsAnalyticsDisabled", "Action")
                GoogleAnalytics.getInstance(context).dispatchLocalHits() // dispatch pending hits before updating the opt-out status
            }
            EventsTrackingManager.updateOptOutStatus()

            // The enable event is tracked only after updateOptOutStatus has lifted the opt-out.
            if (isChecked) {
                EventsTrackingManager.trackEvent("SettingsAnalyticsEnabled", "Action")
            }
        } }, 100)
    }
}
