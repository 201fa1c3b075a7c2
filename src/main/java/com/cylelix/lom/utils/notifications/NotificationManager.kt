/*
 * Schedules local notifications with AlarmManager and shows them when their alarms fire.
 * scheduleAlarm sets a broadcast alarm whose intent carries the index, message and deeplink as
 * extras, and records in preferences how many indices have been used. NotificationAlarmReceiver
 * gets the broadcast and calls show, which builds the notification that opens the deeplink when
 * touched. cancelAllAlarms cancels each index below that count, so indices must start at 0 and
 * leave no gaps for every alarm to be reached.
 */
package com.cylelix.lom.utils.notifications

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

/**
 * Local notifications: alarms that show a notification at a given time, which opens a deeplink
 * of the app when touched.
 */
class NotificationManager private constructor() {

    fun notificationsEnabled(context: Context): Boolean =
            NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Shows [message] at [time] (ms since the epoch); the alarms are numbered from 0 by [index].
     */
    fun scheduleAlarm(context: Context, index: Int, time: Long, message: String, deeplinkParameters: String) {
        val intent = Intent(context, NotificationAlarmReceiver::class.java)
                .putExtra(EXTRA_ID, index)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_DEEPLINK, deeplinkParameters)
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, time, alarmIntent(context, index, intent))
        // Keeps the highest index plus one: after indices 0, 1 and 2 the count is 3, and
        // scheduling index 1 again leaves it at 3.
        PreferencesUtils[ALARMS_COUNT_KEY] = maxOf(index + 1, PreferencesUtils[ALARMS_COUNT_KEY, 0])
    }

    fun cancelAllAlarms(context: Context) {
        for (index in 0 until PreferencesUtils[ALARMS_COUNT_KEY, 0]) {
            // PendingIntents match by request code and intent target, not by extras, so a bare
            // intent with the same index finds the alarm set earlier.
            alarmManager(context).cancel(alarmIntent(context, index, Intent(context, NotificationAlarmReceiver::class.java)))
        }
        // The count goes back to 0, so the next round of scheduling starts afresh.
        PreferencesUtils.remove(ALARMS_COUNT_KEY)
    }

    internal fun show(context: Context, id: Int, message: String, deeplinkParameters: String) {
        // Notification channels exist only from Android O; creating one that already exists keeps
        // its importance and only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, localized("SettingsViewController.push.caption"), android.app.NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(android.app.NotificationManager::class.java).createNotificationChannel(channel)
        }
        // The package limits the deeplink intent to this app.
        val open = DeeplinkManager.deeplinkIntent(deeplinkParameters).setPackage(context.packageName)
        // The request code is the alarm's id, so the notifications of different alarms keep
        // separate PendingIntents.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_alert_push)
                .setContentTitle(context.getString(R.string.app_name_override))
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
        // A later notification with the same id replaces the one shown before.
        NotificationManagerCompat.from(context).notify(id, notification)
    }

    private fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * The same index gives the same PendingIntent, so scheduling an index again replaces its
     * earlier alarm, with the new extras.
     */
    private fun alarmIntent(context: Context, index: Int, intent: Intent): PendingIntent =
            PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    companion object {
        private const val CHANNEL_ID = "reminders"
        private const val ALARMS_COUNT_KEY = "notification_alarms_count"
        internal const val EXTRA_ID = "id"
        internal const val EXTRA_MESSAGE = "message"
        internal const val EXTRA_DEEPLINK = "deeplink"
        private val instance = NotificationManager()

        @JvmStatic
        fun sharedInstance(): NotificationManager = instance
    }
}

/**
 * Shows the notification of an alarm set by NotificationManager.
 */
class NotificationAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Without a message nothing is shown; a missing id reads as 0, a missing deeplink as
        // empty.
        NotificationManager.sharedInstance().show(context, intent.getIntExtra(NotificationManager.EXTRA_ID, 0),
                intent.getStringExtra(NotificationManager.EXTRA_MESSAGE) ?: return, intent.getStringExtra(NotificationManager.EXTRA_DEEPLINK) ?: "")
    }
}
