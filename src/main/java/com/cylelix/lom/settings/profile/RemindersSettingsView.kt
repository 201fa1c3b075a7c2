/*
 * Shows a reminders row with a switch and an hour spinner, both backed by the current learner's
 * pushHour. That value is either DISABLED or an hour from 0 to 23, and the hour also serves as the
 * index into the 24 spinner labels. The switch turns reminders on at DEFAULT_REMINDER_TIME or off
 * at DISABLED. Choosing a spinner entry stores its position as the hour. Every change is written
 * inside a Realm transaction and then reported to EventsTrackingManager.
 */
package com.cylelix.lom.settings.profile

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DateUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.settings.common.AbstractSettingsSpinnerView
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager

import kotlinx.android.synthetic.main.view_reminders_settings.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RemindersSettingsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbstractSettingsSpinnerView(context, attrs, defStyleAttr) {

    private val selectionListener = object : AdapterView.OnItemSelectedListener {

        // The position is stored directly as the hour. For example, picking the tenth entry
        // (position 9, shown as 09:00) sets pushHour to 9.
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            RealmManager.getDefaultRealm().executeTransaction {
                Learner.currentLearner().pushHour = position
            }
            EventsTrackingManager.trackEvent("SettingsNotificationsEnabled", "Action", CollectionUtils.orderedMapFromPairs("push_hour", position.toString()), false)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    fun configure() {
        // Clearing both lists keeps a repeated configure from appending another 24 labels.
        // valueCodes stays empty.
        valueCodes.clear()
        valueNames.clear()
        actionButton.gone()

        val pushHour = Learner.currentLearner().pushHour
        val active = pushHour != DISABLED // -1 means disabled

        switchButton.isChecked = active
        subtitleLayout.visibility = if (active) View.VISIBLE else View.GONE

        // The listener is attached after the initial isChecked assignment. Setting the starting
        // state therefore writes nothing to Realm and logs no event.
        switchButton.post {
            switchButton.setOnCheckedChangeListener { _, isChecked ->
                subtitleLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                RealmManager.getDefaultRealm().executeTransaction {
                    // Turning the switch on always resets the hour to DEFAULT_REMINDER_TIME, not
                    // to an hour chosen earlier.
                    Learner.currentLearner().pushHour = if (isChecked) DEFAULT_REMINDER_TIME else DISABLED
                }

                // The hour is read back after the transaction, so the event and the spinner use
                // the stored value.
                val learnerPushHour = Learner.currentLearner().pushHour
                EventsTrackingManager.trackEvent(
                        if (isChecked) "SettingsNotificationsEnabled" else "SettingsNotificationsDisabled",
                        "Action",
                        if (isChecked) CollectionUtils.orderedMapFromPairs("push_hour", learnerPushHour.toString()) else null,
                        false
                )

                // The spinner is configured only when reminders were just enabled. Disabling only
                // hides the subtitle area.
                if (learnerPushHour != DISABLED) {
                    configureSpinner(true, learnerPushHour, selectionListener)
                }
            }
        }

        // The 24-hour or AM/PM pattern follows the device setting.
        val timeFormatPattern = if (DateFormat.is24HourFormat(context)) HOUR_STRING_FORMAT else HOUR_AM_PM_STRING_FORMAT
        val timeFormat = SimpleDateFormat(timeFormatPattern, Locale.getDefault())
        val calendar = Calendar.getInstance().apply {
            time = DateUtils.getOnlyDate(Date())
        }

        // The calendar advances one hour per step, so label i is i hours after the time returned
        // by getOnlyDate. That makes index i line up with pushHour i.
        for (i in 0..23) {
            val time = calendar.time

            valueNames.add(timeFormat.format(time))

            calendar.add(Calendar.HOUR_OF_DAY, 1)
        }

        if (pushHour != DISABLED) {
            configureSpinner(true, pushHour, selectionListener)
        }

        setIcon("ui/profile/notifications.png")
        setTitle("SettingsViewController.push.caption".localized())
        subtitle.text = "UserAccountViewController.reminderTime.caption".localized()
        setButton("globals.disabled".localized().upperCased())
    }

    override fun configureStyle(style: StyleManager) {
        super.configureStyle(style)

        DrawableUtils.tintSwitchCompat(
                switchButton,
                style.colorForKey("settings.items.switch.default"),
                style.colorForKey("settings.items.switch.selected"))

        subtitle.style("settings.items.title.text")
        // Resets line spacing to no extra space and a multiplier of 1, overriding any spacing
        // applied by the style above.
        subtitle.setLineSpacing(0f, 1f)
    }

    override fun getLayout() = R.layout.view_reminders_settings

    companion object {

        private const val HOUR_STRING_FORMAT = "HH:mm"
        private const val HOUR_AM_PM_STRING_FORMAT = "hh:mm a"
        /**
         * The sentinel stored in pushHour when reminders are off.
         */
        private const val DISABLED = -1
        /**
         * The hour stored when the switch is turned on.
         */
        private const val DEFAULT_REMINDER_TIME = 12
    }
}
