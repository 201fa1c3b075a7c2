/*
 * Shows a yes/no popup asking whether to poke a duel opponent, and on yes posts the opponent's
 * learner id on the default EventBus. newInstance stores the duel JSON as a string in the
 * arguments, plus the quiz sequence and training ids when a sequence is given. onCreate restores
 * the sequence, its training and the parsed duel JSON from those arguments, and onViewCreated
 * builds the popup from that state. When a training is present, its language code chooses the
 * language of every text in the popup.
 */
package com.cylelix.lom.dialogs.quiz.poke

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.localization.LocalizationManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuizPokeDialogFragment : AbstractDialogContainerFragment() {

    /**
     * Payload posted when the user confirms; learnerID holds the opponent's guid value from the
     * duel data.
     */
    class QuizPokeEvent(var learnerID: String)

    /**
     * sequenceQuiz and training stay null when no sequence id was passed, and the popup then falls
     * back to the app's current language.
     */
    private var sequenceQuiz: SequenceQuiz? = null
    private var training: Training? = null
    private var duelData: JSONObject? = null
    private var opponentDuelData: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sequenceId = requireArguments().getString(ARG_SEQUENCE_ID)
        val trainingId = requireArguments().getString(ARG_TRAINING_ID)
        // A missing or empty sequence id skips the lookup; the lookup result is cast to
        // SequenceQuiz, so the id must name a quiz sequence of that training.
        if (!TextUtils.isEmpty(sequenceId)) {
            sequenceQuiz = Sequence.sequenceForTraining(sequenceId, trainingId) as SequenceQuiz
            training = sequenceQuiz!!.training
        }

        // Any exception while parsing is printed and swallowed, which leaves duelData and
        // opponentDuelData null; the popup is still shown afterwards.
        try {
            duelData = JSONObject(requireArguments().getString(ARG_DUEL_DATA))
            opponentDuelData = duelData!!.optJSONObject("opponent")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showPokeView()
    }

    private fun showPokeView() {
        val firstname = ValuesUtils.stringFromObject(opponentDuelData?.optString(FIRSTNAME_KEY))
        val lastname = ValuesUtils.stringFromObject(opponentDuelData?.optString(LASTNAME_KEY))
        // Example: a training whose current language code is fr gives French texts even if the app
        // itself runs in another language.
        val languageCode = if (training == null) LocalizationManager.getCurrentLanguageCode() else training!!.currentLanguageCode
        // USER_NAME is substituted into the localized message; firstname Ana and lastname Lee give
        // Ana Lee.
        val values = hashMapOf(
                "USER_NAME" to "$firstname $lastname"
        )

        val view = AlertDialogView(requireContext()).apply {
            iconResLottie = R.raw.animation_battle
            setTitleKey("PokePopupViewController.poke.title", languageCode)
            message = "PokePopupViewController.poke.message".localized(values, languageCode)
            setPositiveKey("globals.yes", languageCode)
            // Dismissal is requested before the opponent's guid is read from duelData and posted,
            // so subscribers get the event only after the user confirmed.
            positiveAction = View.OnClickListener {
                dismiss()
                val opponentData = duelData?.optJSONObject("opponent")
                val learnerID = ValuesUtils.stringFromObject(opponentData?.optString(LEARNER_UID_KEY))
                EventBus.getDefault().post(QuizPokeEvent(learnerID))
            }
            setNegativeKey("globals.no", languageCode)
            negativeAction = View.OnClickListener { dismiss() }
            configure()
        }
        // configure() has already copied every field into the views, so the popup is complete when
        // added as a screen.
        addNewScreen(view)
    }
    companion object {

        private const val ARG_SEQUENCE_ID = "arg_sequence_id"
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val ARG_DUEL_DATA = "arg_duel_data"
        private const val OPPONENT_KEY = "opponent"
        private const val LEARNER_UID_KEY = "guid"
        private const val FIRSTNAME_KEY = "firstname"
        private const val LASTNAME_KEY = "lastname"
        private const val AVATAR_KEY = "avatar"

        @JvmStatic
        fun newInstance(duelData: JSONObject, sequence: SequenceQuiz?): QuizPokeDialogFragment {
            return QuizPokeDialogFragment().apply {
                arguments = Bundle().also {
                    it.putString(ARG_DUEL_DATA, duelData.toString())
                    if (sequence != null) {
                        it.putString(ARG_SEQUENCE_ID, sequence.uid)
                        it.putString(ARG_TRAINING_ID, sequence.training.uid)
                    }
                }
            }
        }
    }
}
