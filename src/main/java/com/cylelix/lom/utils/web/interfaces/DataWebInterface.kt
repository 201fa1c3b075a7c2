/*
 * Connects a web page's JavaScript to the stored progress of one sequence. init copies the score,
 * success flag, totals, progress percentage and any saved location and suspend data into an
 * in-memory map. The page then reads and writes that map through get and set, and send writes the
 * map back to the sequence and records an activity session. Time spent is measured apart from the
 * map: the host's foreground call opens an interval, and the background call or send closes it and
 * adds its whole seconds. send relies on startTime, which only init sets.
 */
package com.cylelix.lom.utils.web.interfaces

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.SequenceWebContent
import com.cylelix.lom.data.realm.RealmManager
import java.util.Date
import java.util.HashMap

class DataWebInterface(sequence: SequenceWebContent) : BaseWebInterface() {

    /**
     * Only the ids are kept, and init and send look the sequence up again by them on their own
     * thread.
     */
    private val sequenceID = sequence.uid
    private val trainingID = sequence.training.uid

    /**
     * Values put by init keep their model types, values from set are strings, and get turns either
     * into a string.
     */
    internal var currentData: MutableMap<String, Any?> = HashMap()

    /**
     * Null means no foreground interval is open, so accumulateTime adds nothing.
     */
    private var lastActiveDate: Date? = null
    /**
     * Whole seconds summed over all closed foreground intervals.
     */
    private var computedDuration: Long = 0

    private var startTime: Date? = null

    @JavascriptInterface
    fun init(): Boolean {
        RealmManager.realmForCurrentThread().use {
            // With no matching sequence this returns false and leaves currentData as it was.
            val sequence = Sequence.sequenceForTraining(sequenceID, trainingID, it) ?: return false

            // Cleared first so keys set by the page in an earlier run do not survive a new init.
            currentData.clear()
            with(currentData) {
                put(SCORE_KEY, sequence.userScore)
                put(SUCCESS_KEY, sequence.isSucceeded)
                put(TOTAL_TIME_KEY, sequence.overallTimeSpent)
                put(TOTAL_POINTS_KEY, sequence.totalPoints)
                // Starts at 0 so that send falls back to the measured duration unless the page
                // reports a time.
                put(TIME_KEY, 0)
                put(SESSIONS_COUNT_KEY, sequence.sessionsCount)
                // For example, 3 of 12 cards viewed stores 25.0.
                put(
                    PROGRESS_KEY,
                    (sequence.viewedCardsCount.toDouble() / sequence.cardsCount.toDouble()) * 100
                )

                val previousResult = sequence.previousResult
                // Location and suspend data are restored only from an ArchivableMap; otherwise
                // those keys stay absent.
                if (previousResult is ArchivableMap<*>) {
                    put(LOCATION_KEY, previousResult[LOCATION_KEY])
                    put(SUSPEND_DATA_KEY, previousResult[SUSPEND_DATA_KEY])
                }
            }
            resetStartTime()

        }
        LogUtils.w(TAG, "init")
        return true
    }

    @JavascriptInterface
    fun set(jsonMessage: String): String {
        // An empty key stores nothing and returns an empty JSON object; otherwise the value is
        // echoed back as {"value": ...}.
        val key = getStringFromInputJSON("key", jsonMessage)
        val value = getStringFromInputJSON("value", jsonMessage)
        if (TextUtils.isEmpty(key)) return "{}"
        currentData.put(key, value)
        val resultDictionary = hashMapOf<String, Any?>("value" to value)
        LogUtils.w(
            TAG,
            "Set : $jsonMessage / Return : " + JSONUtils.javaMapToJSONObject(resultDictionary)
        )
        return JSONUtils.javaMapToJSONObject(resultDictionary).toString()
    }

    @JavascriptInterface
    fun get(jsonMessage: String): String {
        val key = getStringFromInputJSON("key", jsonMessage)
        // A key never stored yields whatever stringFromObject gives for null.
        val resultDictionary = hashMapOf<String, Any?>("value" to ValuesUtils.stringFromObject(currentData.get(key)))
        LogUtils.w(
            TAG,
            "get : $jsonMessage / Return : " + JSONUtils.javaMapToJSONObject(resultDictionary)
        )
        return JSONUtils.javaMapToJSONObject(resultDictionary).toString()
    }

    @JavascriptInterface
    fun send(): Boolean {
        LogUtils.w(TAG, "Sending session")
        // Closes the open interval first, so the measured duration covers time up to this call.
        accumulateTime()

        // The work runs later on the main thread, so it reads currentData as it is then, not as it
        // was at this call.
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            val sequence = Sequence.sequenceForTraining(sequenceID, trainingID)
            val previousResult = computePreviousResult(currentData, sequence)
            // One transaction covers the previous result, success, score and viewed-count writes,
            // and it is committed before the session is inserted.
            RealmManager.getDefaultRealm().beginTransaction()
            sequence.previousResult = ArchivableMap(previousResult)

            val success = ValuesUtils.booleanFromObject(currentData.get(SUCCESS_KEY))
            val score = ValuesUtils.doubleFromObject(currentData.get(SCORE_KEY))
            val progress = ValuesUtils.doubleFromObject(currentData.get(PROGRESS_KEY))
            sequence.isSucceeded = success
            sequence.userScore = score

            // Increments one at a time until the count is no longer below the progress, a
            // percentage of the cards; the count is never lowered.
            var currentViewedCardsCount = sequence.viewedCardsCount
            // For example, with 10 cards and progress 45 the threshold is 4.5, so a count of 2
            // rises to 5.
            while (currentViewedCardsCount.toDouble() < progress * sequence.cardsCount / 100) {
                sequence.incrementViewedCardsCount()
                currentViewedCardsCount++
            }

            // Prefer the time reported by the content unless it is missing or longer than the measured time
            var duration = ValuesUtils.doubleFromObject(currentData.get(TIME_KEY))
            // For example, a reported 120 with 90 measured gives 90, and a reported 60 gives 60.
            if (duration == 0.0 || computedDuration < duration) duration = computedDuration.toDouble()

            RealmManager.getDefaultRealm().commitTransaction()
            ActivitiesTracker.insertActivity(
                null,
                sequence,
                startTime!!,
                duration,
                true,
                object : ActivitiesTracker.SessionBlock() {
                    override fun configureSession(session: Session) {
                        session.progress = progress
                        // Points come only from the page through set, because init never stores
                        // this key.
                        session.points = ValuesUtils.integerFromObject(currentData.get(POINTS_KEY))
                        val sessionData = ArchivableMap<Any?>()
                        sessionData.put(SUCCESS_KEY, success)
                        sessionData.put(SCORE_KEY, score)
                        // The session keeps the same previous-result map that was archived on the
                        // sequence.
                        sessionData.put("previousResult", previousResult)
                        session.data = sessionData
                    }
                })
        }

        handler.post(runnable)

        return true
    }

    fun applicationGoesToForeground() {
        lastActiveDate = Date()
    }

    fun applicationGoesToBackground() {
        accumulateTime()
    }

    private fun accumulateTime() {
        lastActiveDate?.let {
            val currentDate = Date()
            // Milliseconds are divided in whole numbers per interval, so 2,999 ms adds 2 seconds.
            computedDuration += (currentDate.time - it.time) / 1000L
        }
        // Cleared so a second background call or send does not count the same interval twice.
        lastActiveDate = null
    }

    private fun resetStartTime() {
        startTime = Date()
    }

    private fun computePreviousResult(data: Map<String, Any?>?, sequence: Sequence): MutableMap<String, Any?> {
        val previousResult = hashMapOf<String, Any?>()
        previousResult.put("type", sequence.sequenceType().value)
        // Seconds since the epoch, not milliseconds.
        previousResult.put("timestamp", Date().time / 1000)
        // With null data only the type and timestamp are stored.
        if (data != null) {
            previousResult.put(LOCATION_KEY, data[LOCATION_KEY])
            previousResult.put(SUSPEND_DATA_KEY, data[SUSPEND_DATA_KEY])
        }
        return previousResult
    }

    companion object {
        private const val TAG = "DataWebInterface"
        private const val SCORE_KEY = "score"
        private const val SUCCESS_KEY = "success"
        private const val TOTAL_TIME_KEY = "totalTime"
        private const val TOTAL_POINTS_KEY = "totalPoints"
        private const val TIME_KEY = "time"
        private const val SESSIONS_COUNT_KEY = "sessionsCount"
        private const val PROGRESS_KEY = "progress"
        private const val POINTS_KEY = "points"
        private const val LOCATION_KEY = "location"
        private const val SUSPEND_DATA_KEY = "suspendData"
    }
}
