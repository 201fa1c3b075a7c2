/*
 * Runs a recommendation quiz in a paged, scroll-progress fragment: each answer event adds its
 * points to per-theme tallies and records the answer, and answering the last card builds the
 * result and session data before the end card shows. onResume resets the tallies and the pager and
 * starts activity tracking, and onStop cancels it. Back on the last page, or the quiz-completed
 * event, stops tracking with the session data and navigates back. A successful session upload seen
 * on the end page refreshes all trainings. The maps and list below are shared state, filled by the
 * answer handler and createSession.
 */
package com.cylelix.lom.sequences.recommendationQuiz

import android.os.Bundle

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndRecommendationQuizView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.archive.ArchivableList
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceRecommendationQuiz
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.RecommendationAlgorithmType
import com.cylelix.lom.events.SequenceRecommendationQuizCompletedEvent
import com.cylelix.lom.events.SessionDataUploadedEvent
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver

import java.util.Date

import kotlin.math.ceil
import kotlin.math.floor

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SequenceRecommendationQuizFragment: SequenceScrollProgressFragment() {

    /**
     * Running point total per theme uid, summed over every answer; cleared on each resume.
     */
    private val themePoints: MutableMap<String, Int> = mutableMapOf()
    private val sessionData: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Result map stored as the quiz's previous result; sessionData holds this same map object
     * under "previousResult".
     */
    private val profilingResult: MutableMap<String, Any?> = mutableMapOf()
    /**
     * One entry per answered card, in answer order, sent as the session's "answers".
     */
    private val userAnswers: MutableList<MutableMap<String, Any?>> = mutableListOf()

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_profiling

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On the pager's last page, back uploads the session instead of only navigating.
        onBackAction = {
            if (viewPager.currentItem == viewPager.adapter!!.count - 1) {
                uploadSessionAndWaitForRecommendations()
            } else {
                NavigationUtils.goBack()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back restarts the quiz from the first card with empty
        // tallies and answers.
        this.initProfiling()
        ActivitiesTracker.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceRecommendationQuiz())
    }

    override fun onStop() {
        // Drops the tracking started in onResume; the upload path stops it first, so a completed
        // quiz is still sent.
        ActivitiesTracker.cancelTracking(trackingID)
        super.onStop()
    }

    override fun generateEndCard(): CardEndView = CardEndRecommendationQuizView(requireContext())

    override fun configureStyle() { }

    override fun analyticsScreenViewName(): String = "SequenceRecommendationQuiz"

    private fun sequenceRecommendationQuiz(): SequenceRecommendationQuiz = sequence as SequenceRecommendationQuiz
    
    private fun initProfiling() {
        // Pages advance only through the answer handler, never by swiping.
        disableUserScroll()
        themePoints.clear()
        userAnswers.clear()
        viewPager.setCurrentItem(0, false)
        scrollProgressView.resetProgress()
        showProgressControl()
    }

    private fun sessionPoints(): Int {
        // The first session uses the first-time points setting; floor truncates, so 12.7 gives 12,
        // and a missing setting gives 0.
        val value = if (sequence.isFirstSession()) ConfigurationManager.get().score?.sequence?.completedFirstTimePoints else ConfigurationManager.get().score?.sequence?.completedPoints
        return value?.let { floor(it).toInt() } ?: 0
    }

    private fun createSession() {
        val score = this.computeUserScore()
        val profilingResult = sequenceRecommendationQuiz().resultForScore(score)
        this.profilingResult.clear()
        this.profilingResult.putAll(hashMapOf(
            "type" to sequenceRecommendationQuiz().sequenceType().value,
            "timestamp" to (Date().time / 1000).toDouble(),
            "totalScore" to score,
            "themes" to computeThemesData(themePoints)
        ))

        // The evaluation entry is added only when global evaluation is on, and is null if no
        // result matched the score.
        if (sequenceRecommendationQuiz().isGlobalEvaluationEnabled()) {
            this.profilingResult["evaluation"] = profilingResult?.convertToMap()
        }

        sessionData.clear()
        sessionData.putAll(hashMapOf(
            "previousResult" to this.profilingResult,
            "themes" to computeThemeSessionData(themePoints),
            "answers" to userAnswers
        ))

        if (sequenceRecommendationQuiz().isGlobalEvaluationEnabled()) {
            sessionData["evaluation"] = profilingResult?.convertToMap(true)
        }
        
        // In one transaction, every card is marked displayed and the result map is stored as the
        // previous result.
        RealmManager.getDefaultRealm().executeTransaction {
            sequenceRecommendationQuiz().cards.forEach { (it as Card).markAsDisplayed() }
            sequenceRecommendationQuiz().setPreviousResult(ArchivableMap(this.profilingResult))
        }
    }

    /**
     * Averages each theme's percentage and rounds up: 1 of 3 and 0 of 4 points give 33.33 and 0,
     * averaging 16.67, which returns 17.
     */
    private fun computeUserScore(): Double {
        var score = 0.0
        sequenceRecommendationQuiz().sequencesThemes.forEach {
            // A theme no answer named counts as 0 points.
            val themeUserPoints = themePoints[it.uid] ?: 0
            score += (themeUserPoints.toDouble() / it.maxPoints.toDouble()) * 100
        }
        return ceil(score / sequenceRecommendationQuiz().sequencesThemes.size)
    }

    private fun computeThemeSessionData(themePoints: Map<String, Int>): List<Map<String, Any?>> {
        val result = mutableListOf<Map<String, Any?>>()
        sequenceRecommendationQuiz().sequencesThemes.forEach {
            val map = mutableMapOf<String, Any?>()
            map["themeId"] = it.uid
            
            val userPointsForTheme = themePoints[it.uid]
            // This per-theme score is not rounded, unlike the total from computeUserScore.
            val score = (ValuesUtils.doubleFromObject(userPointsForTheme) / it.maxPoints) * 100
            
            map["score"] = score
            // The mastered check picks which recommendation list goes into the session data.
            if (it.themeMastered(score)) {
                map["recommendedTrainings"] = it.recommendedTrainingsSuccess
                map["mastered"] = true
            } else {
                map["recommendedTrainings"] = it.recommendedTrainingsFailure
                map["mastered"] = false
            }
            result.add(map)
        }
        return result
    }

    /**
     * Builds the per-theme result entries with texts and, as a side effect, flags each recommended
     * training in Realm as recommended by the quiz, in one transaction per theme.
     */
    private fun computeThemesData(themePoints: Map<String, Int>): List<Map<String, Any?>> {
        val result = mutableListOf<Map<String, Any?>>()

        sequenceRecommendationQuiz().sequencesThemes.forEach {
            val map = it.convertToMap()
            val userPointsForTheme = themePoints[it.uid]
            val score = (ValuesUtils.doubleFromObject(userPointsForTheme) / it.maxPoints) * 100

            map["score"] = score
            if (it.themeMastered(score)) {
                map["recommendedTrainings"] = it.recommendedTrainingsSuccess
                map["text"] = it.successText
                map["mastered"] = true
            } else {
                map["recommendedTrainings"] = it.recommendedTrainingsFailure
                map["text"] = it.failureText
                map["mastered"] = false
            }
            result.add(map)

            RealmManager.getDefaultRealm().executeTransaction {
                Training.trainingsForUIDsRequest(map["recommendedTrainings"] as ArchivableList<String>, it)
                    .forEach {
                        val training = it as RealmTraining
                        training.setRecommended(true)
                        training.setRecommendationAlgorithm(RecommendationAlgorithmType.RECOMMENDATION_QUIZ.value)
                    }
            }
        }

        // Highest-scoring themes come first in the stored result.
        if (result.size > 1) {
            result.sortByDescending { (it["score"] as Double) }
        }
        return result
    }

    private fun uploadSessionAndWaitForRecommendations() {
        // The session gets 100% progress, the session points, and whatever createSession last put
        // into sessionData; the upload runs in the background while navigation goes back at once.
        ActivitiesTracker.stopTracking(
            trackingID = trackingID,
            uploadInBackground = true,
            sessionBlock = object: ActivitiesTracker.SessionBlock() {
                override fun configureSession(session: Session) {
                    session.progress = 100.0
                    session.points = sessionPoints()
                    session.data = ArchivableMap(sessionData)
                }
            })
        back()
    }

    fun back() {
        NavigationUtils.goBack()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userAnswerEvent: CardQuestionView.UserDidAnswerEvent) {
        // The event bus is shared, so answers from other sequences' cards are ignored.
        if (userAnswerEvent.card.sequence.uid != sequence.uid) return

        (userAnswerEvent.userAnswer.value as List<Map<String, Any?>>).forEach {
            // Each element of the answer value holds points and a theme uid; the points are added
            // to that theme's total, so 3 existing plus 2 gives 5.
            var points = ValuesUtils.integerFromObject(it[POINTS_KEY])
            val theme = ValuesUtils.stringFromObject(it[THEME_KEY])!!

            themePoints[theme]?.let { themePoint -> points += themePoint }
            themePoints[theme] = points
        }

        userAnswers.add(hashMapOf(
            "question" to userAnswerEvent.card.uid,
            "answer" to userAnswerEvent.userAnswer.uid!!,
            "value" to userAnswerEvent.userAnswer.value!!
        ))

        // Answering the last card builds the session before the pager moves to the end card, so
        // the end card binds against the stored result.
        if (this.viewPager.currentItem + 1 == sequenceRecommendationQuiz().cardsCount) {
            this.createSession()
            endCardView?.bind(sequence)
        }
        this.viewPager.setCurrentItem(this.viewPager.currentItem + 1, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(sessionDataUploadedEvent: SessionDataUploadedEvent) {
        // Only on the end page, index equal to the card count, does a successful upload trigger a
        // training refresh, whose subscription is kept by manageObservable.
        if (this.viewPager.currentItem != sequenceRecommendationQuiz().cardsCount) {
            return
        }
        if (sessionDataUploadedEvent.success) {
            this.manageObservable(Trainings.refreshAllTrainings()
                .subscribeWith(SimpleDisposableObserver())
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SequenceRecommendationQuizCompletedEvent) {
        // Completion from the end card takes the same upload-and-go-back path as back on the last
        // page.
        uploadSessionAndWaitForRecommendations()
    }

    companion object {
        const val POINTS_KEY = "points"
        const val THEME_KEY = "theme"

        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceRecommendationQuizFragment {
            // Only the sequence and training uids are passed, plus any options under
            // "arg_options".
            return  SequenceRecommendationQuizFragment().apply {
                arguments = Bundle().apply {
                    putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
                    putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
                    options?.let { bundle -> putBundle("arg_options", bundle) }
                }
            }
        }
    }
}
