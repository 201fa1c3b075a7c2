/*
 * Shows a duel prompt for a quiz sequence: either an invitation to start or replay a duel against
 * an opponent, or a reply screen for a duel that was received. The factory methods pack the duel
 * context into the arguments Bundle. onCreate unpacks it, resolves the sequence and training, and
 * picks a language. onViewCreated then builds one of two AlertDialogView screens based on the
 * creation flag. Both accept buttons go through checkAccessToTraining, which either runs the
 * chosen action and dismisses, or replaces the screen with a no-access notice.
 */
package com.cylelix.lom.dialogs.quiz.duel

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.duels.DuelManager
import com.cylelix.lom.utils.localization.LocalizationManager
import kotlin.jvm.JvmStatic
import org.json.JSONObject

@Suppress("DEPRECATION")
class QuizDuelDialogFragment: AbstractDialogContainerFragment() {

    companion object {

        /**
         * JSON field names read from the opponent object to build the avatar lookup and the
         * displayed full name.
         */
        private const val AVATAR_KEY = "avatar"
        private const val FIRSTNAME_KEY = "firstname"
        private const val LASTNAME_KEY = "lastname"
        private const val OPPONENT_KEY = "opponent"

        /**
         * Bundle keys shared by the three factories and onCreate. A key a factory never writes
         * reads back as null, or as false for booleans.
         */
        private const val ARG_SEQUENCE_ID = "arg_sequence_id"
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val ARG_DUEL_CREATION = "arg_duel_creation"
        private const val ARG_DUEL_REVENGE = "arg_duel_revenge"
        private const val ARG_DUEL_DATA = "arg_duel_data"
        private const val ARG_OPPONENT_DATA = "arg_opponent_data"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_DUEL_ID = "arg_duel_id"
        private const val ARG_BACKSTACK = "arg_backstack"
        private const val ARG_COMES_FROM_MESSAGES = "arg_comes_from_messages"


        /**
         * Builds the reply variant. ARG_DUEL_CREATION is false, so onViewCreated calls
         * showDuelView. ARG_DUEL_REVENGE is never written, so it reads as false. The JSON objects
         * are stored as strings because a Bundle holds no JSONObject. A null object leaves its key
         * absent, which keeps the matching field null in onCreate.
         */
        @JvmStatic
        fun newInstance(duelData: JSONObject?, opponentData: JSONObject?, title: String?, message: String?, duelID: String?, sequenceID: String?, trainingID: String?, backstackCodeToGoBackTo: String?, comesFromMessages: Boolean): QuizDuelDialogFragment {
            val duelDialogFragment = QuizDuelDialogFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_DUEL_ID, duelID)
            args.putBoolean(ARG_DUEL_CREATION, false)
            args.putString(ARG_BACKSTACK, backstackCodeToGoBackTo)
            args.putBoolean(ARG_COMES_FROM_MESSAGES, comesFromMessages)

            if (duelData != null) {
                args.putString(ARG_DUEL_DATA, duelData.toString())
            }

            if (opponentData != null) {
                args.putString(ARG_OPPONENT_DATA, opponentData.toString())
            }

            args.putString(ARG_SEQUENCE_ID, sequenceID)
            args.putString(ARG_TRAINING_ID, trainingID)
            duelDialogFragment.arguments = args
            return duelDialogFragment
        }

        /**
         * Builds the challenge variant. The single JSON argument describes the opponent and goes
         * under ARG_OPPONENT_DATA, not ARG_DUEL_DATA. With a null sequence, no sequence or
         * training id is stored, so onCreate resolves neither entity.
         */
        @JvmStatic
        fun newInstanceForCreation(duelData: JSONObject, sequence: SequenceQuiz?, backstackCodeToGoBackTo: String?): QuizDuelDialogFragment {
            val duelDialogFragment = QuizDuelDialogFragment()
            val args = Bundle()

            args.putString(ARG_OPPONENT_DATA, duelData.toString())
            args.putBoolean(ARG_DUEL_CREATION, true)
            args.putBoolean(ARG_DUEL_REVENGE, false)
            args.putString(ARG_BACKSTACK, backstackCodeToGoBackTo)

            if (sequence != null) {
                args.putString(ARG_SEQUENCE_ID, sequence.uid)
                args.putString(ARG_TRAINING_ID, sequence.training.uid)
            }

            duelDialogFragment.arguments = args
            return duelDialogFragment
        }

        /**
         * Builds the replay variant. Both creation and revenge are true, so showDuelCreationView
         * shows the caller's message as given, labels the button play again, and opens the
         * training instead of creating a duel.
         */
        @JvmStatic
        fun newInstanceForRevenge(duelData: JSONObject, sequenceID: String?, trainingID: String?, title: String?, message: String?, backstackCodeToGoBackTo: String?): QuizDuelDialogFragment {
            val duelDialogFragment = QuizDuelDialogFragment()
            val args = Bundle()
            args.putString(ARG_OPPONENT_DATA, duelData.toString())
            args.putBoolean(ARG_DUEL_CREATION, true)
            args.putBoolean(ARG_DUEL_REVENGE, true)
            args.putString(ARG_TITLE, title)
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_BACKSTACK, backstackCodeToGoBackTo)
            args.putString(ARG_SEQUENCE_ID, sequenceID)
            args.putString(ARG_TRAINING_ID, trainingID)
            duelDialogFragment.arguments = args
            return duelDialogFragment
        }
    }

    // region properties

    private lateinit var languageCode : String

    /**
     * Everything below is filled only in onCreate from the arguments, so it is valid from onCreate
     * onward.
     */
    private var sequenceID: String? = null
    private var trainingID: String? = null
    private var isDuelCreation = false
    private var isDuelRevenge = false
    private var comesFromMessages = false
    private var title: String? = null
    private var message: String? = null
    private var duelID: String? = null
    /**
     * Both are looked up only when a sequence id is present. Otherwise they stay null and
     * languageCode falls back to the app language.
     */
    private var training: Training? = null
    private var sequenceQuiz: SequenceQuiz? = null
    private var backstackCodeToGoBackTo: String? = null
    /**
     * Parsed from ARG_OPPONENT_DATA. It stays null if the key is absent, empty or not valid JSON.
     */
    private var opponentDuelData: JSONObject? = null
    private var duelData: JSONObject? = null

    // endregion

    // region override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sequenceID = requireArguments().getString(ARG_SEQUENCE_ID)
        trainingID = requireArguments().getString(ARG_TRAINING_ID)
        if (!TextUtils.isEmpty(sequenceID)) {
            // The casts are to nullable types, so a missing entity yields null. An entity of
            // another type would throw ClassCastException.
            sequenceQuiz = Sequence.sequenceForTraining(sequenceID, trainingID) as SequenceQuiz?
            training = EntitiesFactory.entityForUID("Training", trainingID) as Training?
        }
        isDuelCreation = requireArguments().getBoolean(ARG_DUEL_CREATION)
        isDuelRevenge = requireArguments().getBoolean(ARG_DUEL_REVENGE)
        comesFromMessages = requireArguments().getBoolean(ARG_COMES_FROM_MESSAGES)
        title = requireArguments().getString(ARG_TITLE)
        message = requireArguments().getString(ARG_MESSAGE)
        duelID = requireArguments().getString(ARG_DUEL_ID)
        backstackCodeToGoBackTo = requireArguments().getString(ARG_BACKSTACK)
        // Parse failures are only printed. The field stays null and the dialog still opens, with
        // whatever stringFromObject gives for the missing names.
        try {
            if (!TextUtils.isEmpty(requireArguments().getString(ARG_OPPONENT_DATA))) {
                opponentDuelData = JSONObject(requireArguments().getString(ARG_OPPONENT_DATA))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!TextUtils.isEmpty(requireArguments().getString(ARG_DUEL_DATA))) {
                duelData = JSONObject(requireArguments().getString(ARG_DUEL_DATA))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The training's own language wins, so its keys resolve in the training's language.
        // Without a training, the app's current language is used.
        languageCode = if (training == null) {
            LocalizationManager.getCurrentLanguageCode()
        } else {
            training!!.currentLanguageCode
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The creation flag set by the factory decides which screen is shown. Challenge and replay
        // share one screen; replies use the other.
        if (isDuelCreation) {
            showDuelCreationView()
        } else {
            showDuelView()
        }
    }

    // endregion

    // region private
    private fun showDuelCreationView() {
        val userFirstName = ValuesUtils.stringFromObject(opponentDuelData?.optString(FIRSTNAME_KEY))
        val userLastName = ValuesUtils.stringFromObject(opponentDuelData?.optString(LASTNAME_KEY))
        Learner.getAvatarRankingImageDownloadUrl(ValuesUtils.stringFromObject(opponentDuelData?.optString(AVATAR_KEY)))

        // An empty or null title falls back to the localized challenge title. The replay factory's
        // title is used when it is non-empty.
        val titleText: String? = if (TextUtils.isEmpty(title)) {
            val key = "OpponentsListViewController.startChallenge.title"
            key.localized(languageCode)
        } else {
            title
        }

        // In replay mode the caller's message is shown verbatim, even when null. Otherwise the
        // template's USER_NAME is filled with first and last name joined by a space, for example
        // "Ana" and "Lee" giving "Ana Lee".
        val messageText: String? = if (isDuelRevenge) {
            message
        } else {
            val key = "OpponentsListViewController.startChallenge.message"
            key.localized(mapOf(Pair("USER_NAME", "$userFirstName $userLastName")), languageCode)
        }

        // This bundle is only used by the replay branch, which passes it to showTraining. With no
        // opponent data, Kotlin's nullable toString stores the text "null".
        val bundle = Bundle()
        bundle.putString("options_type", "options_type_duel_start")
        bundle.putString("options_opponent_data", opponentDuelData.toString())
        bundle.putString("activity", sequenceID)

        val alertDialogView = AlertDialogView(requireContext())
        alertDialogView.setIconResLottie(R.raw.animation_battle)
        alertDialogView.title = titleText
        alertDialogView.message = messageText

        // Gives "globals.playAgain" for a replay and "globals.challenge" for a new challenge.
        val positiveKey = "globals.${if (isDuelRevenge) "playAgain" else "challenge"}"
        alertDialogView.setPositiveKey(positiveKey, languageCode)
        alertDialogView.setPositiveAction {

            // The action runs only if the training still resolves. checkAccessToTraining dismisses
            // after running it, so requireContext is still usable inside.
            checkAccessToTraining(trainingID) {
                if (isDuelRevenge) {
                    NavigationUtils.showTraining(requireContext(), training, bundle)
                } else {
                    DuelManager.createDuel(sequenceQuiz, opponentDuelData, BackstackCode.SEQUENCE_QUIZ)
                }
                // The training and sequence ids go with the event. The event name tells replays
                // apart from first challenges.
                val lastScreenTrackingParameters = CollectionUtils.orderedMapFromPairs(
                        "training", trainingID,
                        "sequence", sequenceID)
                val eventName = if (isDuelRevenge) "QuizDuelRevenge" else "QuizDuelStartedOpponent"
                EventsTrackingManager.trackEvent(eventName, "Action", lastScreenTrackingParameters, false)
            }
        }

        alertDialogView.setNegativeKey("globals.cancel", languageCode)
        alertDialogView.setNegativeAction {
            dismiss()
        }
        alertDialogView.configure()
        addNewScreen(alertDialogView)
    }

    private fun showDuelView() {
        Learner.getAvatarRankingImageDownloadUrl(ValuesUtils.stringFromObject(opponentDuelData?.optString(AVATAR_KEY)))
        // A missing or empty message falls back to the localized placeholder text.
        val messageText: String? = if (TextUtils.isEmpty(message)) {
            val key = "SequenceQuizMessageViewController.message.placeholder"
            key.localized(languageCode)
        } else {
            message
        }

        val userFirstName = ValuesUtils.stringFromObject(opponentDuelData?.optString(FIRSTNAME_KEY))
        val userLastName = ValuesUtils.stringFromObject(opponentDuelData?.optString(LASTNAME_KEY))

        // Without a title, the opponent's full name becomes the heading, built the same way as in
        // the challenge screen.
        val titleText: String? = if (TextUtils.isEmpty(title)) {
            "$userFirstName $userLastName"
        } else {
            title
        }

        // The response bundle carries the duel id, so the training screen reached from messages
        // knows which duel to answer.
        val bundle = Bundle()
        bundle.putString("options_type", "options_type_duel_response")
        bundle.putString("options_duel_id", duelID)
        bundle.putString("activity", sequenceID)

        val alertDialogView = AlertDialogView(requireContext())
        alertDialogView.setIconResLottie(R.raw.animation_battle)
        alertDialogView.title = titleText
        alertDialogView.message = messageText
        alertDialogView.setPositiveKey("globals.accept", languageCode)
        alertDialogView.setPositiveAction {

            checkAccessToTraining(trainingID) {
                // Opened from messages, the reply goes through the training screen with the
                // bundle. Otherwise DuelManager answers the duel directly and returns to the
                // stored backstack code.
                if (comesFromMessages) {
                    NavigationUtils.showTraining(requireContext(), training, bundle)
                } else {
                    DuelManager.answerDuel(duelID, sequenceQuiz, backstackCodeToGoBackTo)
                }

                val lastScreenTrackingParameters = CollectionUtils.orderedMapFromPairs(
                        "training", trainingID,
                        "sequence", sequenceID)

                EventsTrackingManager.trackEvent("QuizDuelResponse", "Action", lastScreenTrackingParameters, false)
            }
        }

        // "Later" only dismisses. The duel is neither answered nor tracked.
        alertDialogView.setNegativeKey("globals.later", languageCode)
        alertDialogView.setNegativeAction {
            dismiss()
        }
        alertDialogView.configure()
        addNewScreen(alertDialogView)
    }

    /**
     * The training is fetched again by id at tap time instead of reusing the cached field, so the
     * check reflects availability when the button is pressed. On a miss, the dialog stays open and
     * shows the no-access screen, and the action never runs.
     */
    private fun checkAccessToTraining(trainingID: String?, actionIfAccessGranted: Runnable?) {
        val training = EntitiesFactory.entityForUID("Training", trainingID) as Training?
        if (training == null) {
            showTrainingNotAvailableScreen()
        } else {
            actionIfAccessGranted?.run()
            dismiss()
        }
    }

    /**
     * This screen is added with addNewScreenAndGo, while the two duel screens use addNewScreen.
     * Its title, message and button keys are set without a language code, unlike those screens.
     * Its OK button simply dismisses the whole dialog.
     */
    private fun showTrainingNotAvailableScreen() {
        val alertDialogView = AlertDialogView(requireContext())
        alertDialogView.setIconResLottie(R.raw.animation_training_fail)
        alertDialogView.setTitleKey("MessagesViewController.trainingMessages.noAccess.title")
        alertDialogView.setMessageKey("MessagesViewController.trainingMessages.noAccess.caption")

        alertDialogView.setPositiveKey("globals.ok")
        alertDialogView.setPositiveAction {
            dismiss()
        }
        alertDialogView.configure()
        addNewScreenAndGo(alertDialogView)
    }

    // endregion
}
