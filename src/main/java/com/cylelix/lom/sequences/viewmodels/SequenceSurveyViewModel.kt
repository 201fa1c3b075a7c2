/*
 * Ends a survey sequence by flattening the answers collected in surveyAnswers into a list and
 * storing it in the session data when tracking stops. The tracking calls forward to
 * ActivitiesTracker under trackingID. stopTracking builds the session block, and its
 * configureSession marks every card of the survey as displayed, then sets progress and points.
 * Score is always 0 and perfect and succeeded are always false, so a survey earns only the
 * configured completion points.
 */
package com.cylelix.lom.sequences.viewmodels

import android.util.SparseArray
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.archive.ArchivableObject
import com.cylelix.lom.data.model.impl.SequenceSurvey
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.utils.configuration.ConfigurationManager

class SequenceSurveyViewModel(sequenceID: String, trainingID: String) : BaseSequenceViewModel(sequenceID, trainingID) {

    /**
     * Answers keyed by an integer; only the keys that were set are stored, so gaps between keys
     * are allowed.
     */
    var surveyAnswers = SparseArray<Map<String, Any>>()

    fun initialize() {
        userAnswersTrackingData = ArrayList()
        surveyAnswers = SparseArray()
    }

    /**
     * Walks the array by index, which a SparseArray keeps in ascending key order, so answers come
     * out sorted by key rather than by insertion, with null values skipped; an empty array gives
     * an empty list.
     */
    private fun generateAnswersSessionData(): List<Map<String, Any>> {
        val answersData = mutableListOf<Map<String, Any>>()
        surveyAnswers.run {
            when (size()) {
                0 -> Unit
                else ->
                    (0 until size() ).forEach { index ->
                        val answer = valueAt(index)
                        answer?.let { answersData.add(it) }
                    }
            }
        }
        return answersData
    }

    override fun createSession(): ActivitiesTracker.SessionBlock =
            object : ActivitiesTracker.SessionBlock() {
                override fun configureSession(session: Session) {
                    markActivityAsSucceeded()
                    // Progress is fixed at 100 no matter how many answers were given.
                    session.progress = processProgress()
                    session.points = processPoints()
                    session.data = ArchivableMap<Any>().apply {
                        put("answers", generateAnswersSessionData())
                    } as ArchivableObject
                }
            }

    override fun isActivityPerfect() = false

    override fun isActivitySucceeded() = false

    override fun processScore() = 0

    override fun processPoints(): Int {
        // The points come from configuration, using the first-session amount or the ordinary one;
        // the !! calls throw if the score or sequence configuration is absent.
        val points = if (sequenceSurvey().isFirstSession) {
            ValuesUtils.longFromObject(ConfigurationManager.get().score!!.sequence!!.completedFirstTimePoints)
        }
        else {
            ValuesUtils.longFromObject(ConfigurationManager.get().score!!.sequence!!.completedPoints)
        }
        // A negative configured value is clamped, so -5 gives 0 and 20 gives 20.
        return maxOf(points, 0L).toInt()
    }

    override fun processProgress() = 100.0

    override fun startTracking() {
        ActivitiesTracker.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequence)
    }

    override fun pauseTracking() {
        ActivitiesTracker.pauseTracking(trackingID)
    }

    override fun resumeTracking() {
        ActivitiesTracker.resumeTracking(trackingID)
    }

    override fun stopTracking(uploadInBackground: Boolean) {
        ActivitiesTracker.stopTracking(trackingID, uploadInBackground, createSession())
    }

    override fun cancelTracking() {
        ActivitiesTracker.cancelTracking(trackingID)
    }

    private fun markActivityAsSucceeded() {
        sequenceSurvey().cards.forEach {
            it.markAsDisplayed()
        }
    }

    /**
     * Throws ClassCastException if the loaded sequence is not a SequenceSurvey.
     */
    private fun sequenceSurvey() = sequence as SequenceSurvey
}
