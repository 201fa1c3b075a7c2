/*
 * Collects a profiling sequence's answers into per-profile point totals, turns them into a result
 * and records a tracking session. processUserAnswer adds each answer's points to mapProfilesPoints
 * and logs the answer. generateProfilingResult then builds profilingResult from a points map,
 * stores it on the sequence in a Realm transaction and, when the sequence is set to, reorders the
 * training path. The tracking methods forward to ActivitiesTracker under trackingID, and
 * stopTracking hands over a SessionBlock that reads points, answers and profilingResult when it is
 * configured. Success, perfection and score are fixed values because they carry no meaning for
 * this kind of sequence.
 */
package com.cylelix.lom.sequences.viewmodels

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Profile
import com.cylelix.lom.data.model.impl.SequenceProfile
import com.cylelix.lom.data.model.impl.SequenceProfiling
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.SortUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils
import java.util.Date
import java.util.HashMap

class SequenceProfilingViewModel(sequenceID: String, trainingID: String) : BaseSequenceViewModel(sequenceID, trainingID) {
    /**
     * Running point total per profile UID, filled by processUserAnswer and reset by initialize.
     */
    var mapProfilesPoints: MutableMap<String, Int> = HashMap()

    private val sequenceProfiling: SequenceProfiling
        get() = this.sequence as SequenceProfiling

    /**
     * Last result built by generateProfilingResult. It stays an empty map until that runs, and the
     * session stores it under previousResult.
     */
    var profilingResult: MutableMap<String, Any> = HashMap()

    /**
     * Clears the point totals and logged answers so a new pass through the sequence starts from
     * zero.
     */
    fun initialize() {
        this.mapProfilesPoints = HashMap()
        this.userAnswersTrackingData = mutableListOf()
    }

    fun processUserAnswer(event: CardQuestionView.UserDidAnswerEvent) {
        // Events for cards of another sequence leave the totals and the answer log untouched.
        if (event.card.sequence.uid != sequence.uid) {
            return
        }

        // Each entry is read for a points value and a profile UID. The cast throws at runtime if
        // the answer value is not a list.
        val answerList = event.userAnswer.value as List<Map<String, Any>>

        for (item in answerList) {
            var points = ValuesUtils.integerFromObject(item["points"])
            val profileUID = ValuesUtils.stringFromObject(item["profile"])

            // Points add up across answers: two entries of 2 and 3 for the same profile leave 5 in
            // the map.
            if (this.mapProfilesPoints[profileUID] != null) {
                points += this.mapProfilesPoints[profileUID]!!
            }

            this.mapProfilesPoints[profileUID] = points
        }

        // The raw answer value is logged with the card UID, and the session stores this log under
        // answers.
        this.userAnswersTrackingData.add(mutableMapOf("question" to event.card.uid, "value" to event.userAnswer.value))
    }

    override fun createSession(): ActivitiesTracker.SessionBlock {
        return object : ActivitiesTracker.SessionBlock() {
            override fun configureSession(session: Session) {
                // These values are read when configureSession is called, not when the block is
                // created. Run generateProfilingResult before stopTracking, or previousResult
                // holds the empty map.
                session.progress = this@SequenceProfilingViewModel.processProgress()
                session.points = this@SequenceProfilingViewModel.processPoints()
                session.data = ArchivableMap<Any>().apply {
                    put("profiles", this@SequenceProfilingViewModel.generateProfilesSessionData())
                    put("answers", this@SequenceProfilingViewModel.userAnswersTrackingData)
                    put("previousResult", this@SequenceProfilingViewModel.profilingResult)
                }
            }
        }
    }

    override fun isActivityPerfect(): Boolean {
        return false // Not defined in case of a sequence profiling.
    }

    override fun isActivitySucceeded(): Boolean {
        return false // Not defined in case of a sequence profiling.
    }

    override fun processProgress(): Double {
        // A finished profiling sequence always counts as fully done.
        return 100.0
    }

    override fun processScore(): Int {
        return 0 // Not defined in case of a sequence profiling.
    }

    override fun processPoints(): Int {
        // The configuration gives a separate reward for the first completed session of the
        // sequence.
        val points: Double? = if (this.sequence.isFirstSession) {
            ConfigurationManager.get().score!!.sequence!!.completedFirstTimePoints
        } else {
            ConfigurationManager.get().score!!.sequence!!.completedPoints
        }

        // Negative values clamp to 0 and fractions are dropped: 12.7 gives 12, and -3 gives 0.
        return Math.floor(Math.max(ValuesUtils.doubleFromObject(points), 0.0)).toInt()
    }

    override fun startTracking() {
        ActivitiesTracker.startTracking(this.trackingID, TrackingData.Type.SEQUENCE, this.sequence)
    }

    override fun pauseTracking() {
        ActivitiesTracker.pauseTracking(this.trackingID)
    }

    override fun resumeTracking() {
        ActivitiesTracker.resumeTracking(this.trackingID)
    }

    override fun stopTracking(uploadInBackground: Boolean) {
        // The session block built here supplies the final progress, points and data.
        ActivitiesTracker.stopTracking(this.trackingID, uploadInBackground, this.createSession())
    }

    override fun cancelTracking() {
        ActivitiesTracker.cancelTracking(this.trackingID)
    }

    /**
     * Lists each visible profile with its title and accumulated points. A profile nobody scored on
     * appears with 0.
     */
    private fun generateProfilesSessionData(): MutableList<MutableMap<String, Any>> {
        val profilesData = mutableListOf<MutableMap<String, Any>>()

        this.sequenceProfiling.sequenceProfiles.forEach {
            val profile = it.profile!!

            if (profile.isHiddenFromResults) {
                return@forEach // Skip profiles hidden from results.
            }

            profilesData.add(mutableMapOf("profile" to profile.uid, "title" to profile.title, "points" to (this.mapProfilesPoints[profile.uid] ?: 0)) as MutableMap<String, Any>)
        }

        return profilesData
    }

    /**
     * Builds the result from the given map, which need not be mapProfilesPoints. It then saves the
     * result as previousResult and marks every card of the sequence displayed.
     * prepareProfilingResult may commit its own training path transaction first, so the two writes
     * are committed separately.
     */
    fun generateProfilingResult(mapProfilesPoints: MutableMap<String, Int>) {
        this.profilingResult = this.prepareProfilingResult(mapProfilesPoints)

        RealmManager.getDefaultRealm().executeTransaction {
            this.sequenceProfiling.previousResult = ArchivableMap<Any>(this.profilingResult)

            this.sequenceProfiling.cards.forEach { it.markAsDisplayed() }
        }
    }

    private fun prepareProfilingResult(results: MutableMap<String, Int>): MutableMap<String, Any> {
        var maxPointsProfile: Profile? = null
        var maxPointsProfileScore = 0
        val profilingResultShortDescriptionArray = mutableListOf<SequenceProfile>()
        val profilesData = mutableListOf<MutableMap<String, Any>>()
        // The total counts visible profiles only, so the percentages below share the same base.
        val totalPointsAllProfile = this.extractTotalPoints(results)
        val ignoreEmptyProfiles = this.sequenceProfiling.isIgnoresEmptyProfiles

        val sequenceProfiles = this.sequenceProfiling.sequenceProfiles.list()
        // Profiles are walked in position order, which also decides ties for the result profile.
        sequenceProfiles.sortWith(Comparator { sp1, sp2 -> SortUtils.compare(sp1.position, sp2.position) })
        for (sequenceProfile in sequenceProfiles) {
            val profilePointsScore = ValuesUtils.integerFromObject(results[sequenceProfile.profile!!.uid])

            // With isIgnoresEmptyProfiles set, a zero-score profile is left out of both the agenda
            // list and the displayed data.
            if (profilePointsScore == 0 && ignoreEmptyProfiles) {
                continue
            }

            // Hidden profiles still go into the agenda list, because they are added before the
            // hidden check below.
            profilingResultShortDescriptionArray.add(sequenceProfile)

            if (sequenceProfile.profile!!.isHiddenFromResults) {
                continue // Skip profiles hidden from results.
            }

            // The comparison is strict and starts from 0, so only positive scores win. On a tie,
            // the profile earlier in position order stays.
            if (profilePointsScore > maxPointsProfileScore) {
                maxPointsProfile = sequenceProfile.profile
                maxPointsProfileScore = profilePointsScore
            }

            val profileData = sequenceProfile.profile!!.convertToMap()

            if (totalPointsAllProfile != 0) {
                // This is the share of the visible total as a percentage: 3 of 12 points gives
                // 25.0. With a total of 0, no progress key is written.
                profileData["progress"] = (profilePointsScore.toDouble() / totalPointsAllProfile.toDouble()) * 100
            }

            profilesData.add(profileData)
        }

        // ------ Update the training path with the generated profiling result ------ //
        if (this.sequenceProfiling.isUpdatesTrainingPath && !this.sequenceProfiling.training.isSandbox) {
            // Sandbox trainings and sequences not set to update the path skip this. Otherwise the
            // steps period and the agenda are rewritten in one transaction.
            RealmManager.getDefaultRealm().executeTransaction {
                this.sequenceProfiling?.training!!.generatedStepsPeriod = this.sequenceProfiling.getGeneratedStepsPeriod()

                this.refreshTrainingAgenda(profilingResultShortDescriptionArray, results)
            }
        }

        val profilingResultData = mutableMapOf<String, Any>()

        profilingResultData["type"] = this.sequenceProfiling.sequenceType().value
        // The timestamp is in whole seconds since the epoch.
        profilingResultData["timestamp"] = Date().time / 1000
        profilingResultData["profilesData"] = profilesData
        profilingResultData["profilingResult"] = this.sequenceProfiling.profilingResult
        profilingResultData["noRecommandationText"] = this.sequenceProfiling.noRecommandationText
        // Without a visible profile above 0 points there is no result profile: the end card then
        // shows the no-recommendation text.
        maxPointsProfile?.let { profilingResultData["resultProfile"] = it.convertToMap() }

        return profilingResultData
    }

    /**
     * Sums the points of visible profiles, taking each score from results by profile UID.
     */
    @Suppress("SpellCheckingInspection")
    private fun extractTotalPoints(results: MutableMap<String, Int>): Int {
        var totalPointsAllProfiles = 0

        this.sequenceProfiling.sequenceProfiles.forEach {
            if (it.profile!!.isHiddenFromResults) {
                return@forEach // Skip profiles hidden from results.
            }

            totalPointsAllProfiles += ValuesUtils.integerFromObject(results[it.profile!!.uid])
        }

        return totalPointsAllProfiles
    }

    /**
     * Sorts the given list in place, then passes it to TrainingPathUtils to rebuild the agenda of
     * the sequence's training.
     */
    private fun refreshTrainingAgenda(allProfiles: MutableList<SequenceProfile>, profilingData: Map<String, Int>) {
        // Orders by points ascending, equal points by position descending.
        allProfiles.sortWith(Comparator { profile1, profile2 ->
            val leftPointsScore = ValuesUtils.doubleFromObject(profilingData[profile2.profile!!.uid])
            val rightPointsScore = ValuesUtils.doubleFromObject(profilingData[profile1.profile!!.uid])
            // Points are read reversed, with left taken from profile2. With A at 5 and B at 2,
            // comparing A to B gives 1, so B sorts first. Two 0-point profiles at positions 1 and
            // 4 come out as 4, then 1.
            if (leftPointsScore < rightPointsScore) {
                return@Comparator 1
            }
            if (leftPointsScore == rightPointsScore) {
                return@Comparator profile2.position - profile1.position
            }
            -1
        })

        TrainingPathUtils.refreshTrainingAgendaWithProfiling(this.sequence.coaching.training, this.sequenceProfiling, allProfiles)
    }
}
