package com.cylelix.lom.utils.notifications

import android.content.Context
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import java.util.Calendar

/**
 * Reminders of the training paths: on the day of each step not done yet, a notification at the
 * learner's reminder hour opens its training.
 */
class TrainingPathNotificationsManager private constructor() {

    /**
     * Replaces the alarms with those of the steps to come; none when the learner turned reminders
     * off (push hour -1).
     */
    fun registerTrainingPathNotifications(context: Context) {
        val notificationManager = NotificationManager.sharedInstance()
        // Cancelled before any early return, so a missing learner or reminders turned off leave no
        // alarm behind.
        notificationManager.cancelAllAlarms(context)
        val realm = RealmManager.defaultRealm
        if (!Learner.learnerCreated(realm)) return
        val pushHour = Learner.currentLearner(realm)?.pushHour ?: return
        if (pushHour < 0) return
        val now = System.currentTimeMillis()
        // One count across all trainings, from 0, matching the range cancelAllAlarms walks.
        var index = 0
        for (training in Training.availableTrainings(realm).filter { it.isTrainingPathGenerated }) {
            val message = localized("TrainingPathNotifications.reminder.message", mapOf("TRAINING_NAME" to (training.title ?: "")))
            for (step in training.steps?.sort("position").orEmpty()) {
                val date = step.date ?: continue
                if (step.isCompleted) continue
                // The step's day at pushHour:00:00.000 in the device's time zone; pushHour 9 rings
                // at 09:00 that day.
                val time = Calendar.getInstance().apply {
                    this.time = date
                    set(Calendar.HOUR_OF_DAY, pushHour)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                // A step whose reminder time has passed, including today's once past the hour,
                // gets no alarm and uses no index.
                if (time > now) {
                    notificationManager.scheduleAlarm(context, index++, time, message, "name=showcontent&training=${training.uid}")
                }
            }
        }
    }

    companion object {
        private val instance = TrainingPathNotificationsManager()

        @JvmStatic
        fun sharedInstance(): TrainingPathNotificationsManager = instance
    }
}
