/*
 * Tracks one timed activity session through a status lifecycle and collects the events recorded
 * during it. start, pause, resume and stop change the status, while timeElapsed adds up
 * milliseconds only over in-progress stretches: each pause or stop adds the time since
 * currentStartDate, and start or resume moves currentStartDate to now. cancel clears the time, the
 * dates and the events. addEvent stores a stamped copy of each event while the session is in
 * progress or paused.
 */
package com.cylelix.lom.data

import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Card
import java.util.Date

data class TrackingData(
    val trackingID: String,
    val type: Type,
    var data: Any? = null,
    var startDate: Date = DateUtils.now(),
    var currentStartDate: Date = DateUtils.now(),
    var timeElapsed: Long = 0,
    var sessionEvents: MutableList<MutableMap<String, Any>> = mutableListOf(),
    var status: Status = Status.NOT_STARTED
) {

    private val TAG = "ActivitiesTracker"

    fun start() {
        if (this.status == Status.NOT_STARTED) {
            // Both dates are reset so that time between construction and start is not counted.
            startDate = DateUtils.now()
            currentStartDate = DateUtils.now()
            LogUtils.i(TAG, "Tracking started for $trackingID")
        } else {
            LogUtils.e(
                TAG,
                "Can not start tracking for $trackingID: Invalid status - ${status.name}"
            )
        }
        // The status becomes IN_PROGRESS on both branches. Only the date reset and the log depend
        // on the previous status.
        this.status = Status.IN_PROGRESS
    }

    fun pause() {
        if (this.status == Status.IN_PROGRESS) {
            updateTime()
            LogUtils.i(
                TAG,
                "Tracking paused for $trackingID - total elapsed time: ${DateUtils.convertTimeInMillisecondsToHoursMinutesSeconds(
                    timeElapsed
                )}"
            )
        } else {
            LogUtils.e(TAG, "Can not pause tracking for $trackingID: Invalid status - ${status.name}")
        }
        this.status = Status.PAUSED
    }

    fun resume() {
        if (this.status == Status.PAUSED) {
            // Moving the stretch start to now keeps the paused interval out of timeElapsed.
            currentStartDate = DateUtils.now()

            LogUtils.i(TAG, "Tracking resumed for $trackingID")
        } else {
            LogUtils.e(
                TAG,
                "Can not resume tracking for $trackingID: Invalid status - ${status.name}"
            )
        }
        this.status = Status.IN_PROGRESS
    }

    fun stop() {
        if (this.status == Status.IN_PROGRESS) {
            updateTime()
            LogUtils.i(
                TAG,
                "Tracking ended for $trackingID - total elapsed time; ${DateUtils.convertTimeInMillisecondsToHoursMinutesSeconds(
                    timeElapsed
                )}"
            )
        } else {
            LogUtils.e(TAG, "Can not end tracking for $trackingID: Invalid status - ${status.name}")
        }
        this.status = Status.ENDED
    }

    fun cancel() {
        // Unlike the other transitions, the status only changes inside this branch, so a session
        // that is not started, ended or cancelled keeps its status.
        if (this.status == Status.IN_PROGRESS || this.status == Status.PAUSED) {
            timeElapsed = 0
            currentStartDate = DateUtils.now()
            startDate = DateUtils.now()
            sessionEvents = mutableListOf()
            this.status = Status.CANCELLED
            LogUtils.i(TAG, "Tracking cancelled for $trackingID")
        } else {
            LogUtils.e(TAG, "Can not cancel tracking for $trackingID: Invalid status - ${status.name}")
        }
    }

    fun addEvent(eventType: String, card: Card, eventData: Map<String, Any>) {
        // Events are accepted only while IN_PROGRESS or PAUSED.
        if (this.status == Status.NOT_STARTED || this.status == Status.ENDED || this.status == Status.CANCELLED) {
            LogUtils.e(
                TAG,
                "Can not add event to session tracking for $trackingID: Invalid status - ${status.name}"
            )
            return
        }

        // Copying into a new HashMap leaves the caller's map unchanged. The keys written below
        // replace any same-named keys from eventData.
        val newEventData: MutableMap<String, Any> = HashMap(eventData)

        // Unix time in whole seconds. For example, 5_250 ms becomes 5.
        newEventData["timestamp"] = (DateUtils.now().time / 1000)
        newEventData["type"] = eventType
        // cardId is omitted when the card uid is null or empty.
        if (!card.uid.isNullOrEmpty()) newEventData["cardId"] = card.uid

        this.sessionEvents.add(newEventData)
        LogUtils.i(
            TAG,
            "Session event added for $trackingID / eventType: $eventType / card: ${card.uid}"
        )
    }

    private fun updateTime() {
        // Adds the length of the current stretch. For example, with the stretch start at 10_000 ms
        // and now at 12_500 ms, 2_500 is added.
        this.timeElapsed += DateUtils.now().time - currentStartDate.time
    }

    enum class Type {
        SEQUENCE, COMMUNICATION, EXERCISE
    }

    enum class Status {
        NOT_STARTED, IN_PROGRESS, PAUSED, ENDED, CANCELLED
    }
}
