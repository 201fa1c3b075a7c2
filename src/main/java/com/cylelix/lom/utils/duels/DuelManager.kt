package com.cylelix.lom.utils.duels

import android.os.Bundle
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.sequences.quiz.SequenceQuizFragment
import com.cylelix.lom.utils.OptionsBundleKeys
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSClient.onMainThread
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Quiz duels: a learner challenges another one on a quiz game (the duel is created when his game is
 * over, with his session), and the opponent answers it with the same questions. Both open the quiz
 * in its duel mode, with the options that say which one (OptionsBundleKeys.TYPE_DUEL_START or
 * TYPE_DUEL_RESPONSE) and who the opponent is.
 */
object DuelManager {
    private const val TAG = "DuelManager"

    /**
     * The opponent's right answers, in the options of a duel response.
     */
    const val OPPONENT_SCORE = "options_opponent_score"

    /**
     * The uids of the duel's questions, in the options of a duel response.
     */
    const val QUESTIONS = "options_duel_questions"

    /**
     * Keys in the server's response. They are separate from OPPONENT_SCORE and QUESTIONS, which
     * are keys in the options Bundle.
     */
    private const val DUEL_KEY = "duel"
    private const val OPPONENT_KEY = "opponent"
    private const val OPPONENT_SCORE_KEY = "opponentScore"
    private const val QUESTIONS_KEY = "questions"

    internal interface Service {
        /**
         * {"duel": {"id", "opponent": {"guid", "firstname", "lastname", ...}, "opponentScore",
         * "questions": [question uids]}}
         */
        @GET("quiz/duels/{id}")
        fun duel(@Path("id") duelID: String): Observable<JSONObject>

        /**
         * {"learner": the uid of the opponent reminded to answer}
         */
        @POST("quiz/pokes")
        fun poke(@Body body: JSONObject): Observable<JSONObject>
    }

    /**
     * Plays the quiz against the opponent ([opponentData], a user as the server describes it); the
     * quiz screen is pushed under [backstackCode].
     */
    @JvmStatic
    fun createDuel(sequence: SequenceQuiz?, opponentData: JSONObject?, backstackCode: String?) {
        // Without a quiz, nothing is shown.
        sequence ?: return
        val options = Bundle().apply {
            putString(OptionsBundleKeys.TYPE, OptionsBundleKeys.TYPE_DUEL_START)
            // With no opponent, "{}" is stored, so the option always holds JSON text.
            putString(OptionsBundleKeys.OPPONENT_DATA, (opponentData ?: JSONObject()).toString())
            putString(OptionsBundleKeys.SEQUENCE_ID, sequence.uid)
        }
        showQuiz(sequence, options, backstackCode)
    }

    /**
     * Fetches the duel [duelID] and plays its questions against the learner who created it. The
     * returned subscription may be disposed of by the caller; a failure is told to the learner.
     */
    @JvmStatic
    fun answerDuel(duelID: String?, sequence: SequenceQuiz?, backstackCode: String?): Disposable? {
        if (duelID.isNullOrEmpty() || sequence == null) {
            return null
        }
        // Only the uids are kept. When the response arrives, the quiz is looked up again on the
        // main thread. If it is not found then, nothing is shown and no alert is raised.
        val sequenceUid = sequence.uid
        val trainingUid = sequence.training.uid
        return WSClient.v3(Service::class.java).duel(duelID)
                .onMainThread()
                .subscribe({ response ->
                    val quiz = Sequence.sequenceForTraining(sequenceUid, trainingUid) as? SequenceQuiz
                            ?: return@subscribe
                    // If WSUtils.response gives null, the whole response is used instead.
                    showQuiz(quiz, responseOptions(duelID, WSUtils.response(response) ?: response), backstackCode)
                }, { error ->
                    LogUtils.e(TAG, "Duel $duelID not fetched: ${error.message}")
                    AlertsUtils.alertError("globals.standard.network.error.message".localized())
                })
    }

    /**
     * Reminds the opponent [learnerID] to answer the duel; a failure is told to the learner.
     */
    @JvmStatic
    fun poke(learnerID: String): Disposable = WSClient.v3(Service::class.java).poke(JSONObject().put("learner", learnerID))
            .onMainThread()
            .subscribe({ }, { error ->
                LogUtils.e(TAG, "Poke of $learnerID not sent: ${error.message}")
                AlertsUtils.alertError("globals.standard.network.error.message".localized())
            })

    /**
     * The options of the quiz answering the duel described by [response].
     */
    @JvmStatic
    fun responseOptions(duelID: String, response: JSONObject): Bundle {
        // Accepts both {"duel": {...}} and the bare duel object.
        val duel = response.optJSONObject(DUEL_KEY) ?: response
        return Bundle().apply {
            putString(OptionsBundleKeys.TYPE, OptionsBundleKeys.TYPE_DUEL_RESPONSE)
            putString(OptionsBundleKeys.DUEL_ID, duelID)
            putString(OptionsBundleKeys.OPPONENT_DATA, (duel.optJSONObject(OPPONENT_KEY) ?: JSONObject()).toString())
            // The score is only stored when present and not null. A reader can then tell "no
            // score" from a score of 0 with containsKey.
            if (duel.has(OPPONENT_SCORE_KEY) && !duel.isNull(OPPONENT_SCORE_KEY)) {
                putInt(OPPONENT_SCORE, duel.optInt(OPPONENT_SCORE_KEY))
            }
            val questions = duel.optJSONArray(QUESTIONS_KEY) ?: JSONArray()
            // A missing array gives an empty list, and empty uids are dropped, e.g. ["q1", "",
            // "q2"] gives ["q1", "q2"].
            putStringArrayList(QUESTIONS, ArrayList((0 until questions.length()).map { questions.optString(it) }.filter { it.isNotEmpty() }))
        }
    }

    private fun showQuiz(sequence: SequenceQuiz, options: Bundle, backstackCode: String?) {
        val fragment = SequenceQuizFragment.newInstance(sequence, options)
        // The screen is pushed through the event bus under backstackCode.
        EventBus.getDefault().post(NavigationEvent(NavigationEvent.NavigationEventType.Push, fragment, backstackCode))
    }
}
