/*
 * Ends a challenge sequence: it copies the challenge view model's weakest sequence, questions,
 * user answers and score into the view, adds review advice to the failure message and opens a
 * correction screen on demand. configureWithViewModel must run before the correction button is
 * used, because onCorrectionClick passes on the stored questions and answers, which are null until
 * then.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceChallenge
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.sequences.challenge.correction.ChallengeCorrectionFragment
import com.cylelix.lom.sequences.viewmodels.BaseSequenceViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceChallengeViewModel
import org.greenrobot.eventbus.EventBus

open class CardEndChallengeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardEndGameView(context, attrs, defStyleAttr) {
    /**
     * Null when the view model has no weakest sequence; getFailureMessage then advises reviewing
     * all training sets instead of one.
     */
    private var leastSucceededSequence: Sequence? = null
    private var questions: List<Card>? = null
    private var userAnswers: List<BlockInterface>? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configure()
    }

    override fun configureWithViewModel(viewModel: BaseSequenceViewModel) {
        super.configureWithViewModel(viewModel)
        // Unchecked cast: a view model of any other type throws ClassCastException here.
        val model = viewModel as SequenceChallengeViewModel
        leastSucceededSequence = model.leastSucceededSequence
        userAnswers = model.userAnswers
        questions = model.questions
        // The threshold and question count come from the sequence, which must be a
        // SequenceChallenge; only the score comes from the model. For example, threshold 7, 10
        // questions and score 6 make the challenge failed.
        configureWithResult((sequence as SequenceChallenge).successThreshold, (sequence as SequenceChallenge).questionsCount, model.userScore)
        configure()
    }

    override fun getFailureMessage(): String {
        var message = super.getFailureMessage()
        leastSucceededSequence?.let { leastSucceededSequence ->
            val parameters = hashMapOf("ACTIVITY_NAME" to leastSucceededSequence.title)
            // The sequence title fills the ACTIVITY_NAME parameter of the localized text, which is
            // appended after a blank line.
            message = message + "\n\n" + localized("globals.challenge.fail.reviewOneTrainingSet.message", parameters, trainingLanguage)
        } ?: run {
            message = message + "\n\n" + localized("globals.challenge.fail.reviewAllTrainingSets.message", trainingLanguage)
        }
        return message
    }

    override fun onCorrectionClick() {
        val fragment = ChallengeCorrectionFragment.newInstance(sequence as SequenceChallenge)
        fragment.configure(questions, userAnswers)
        // Navigation goes through the default EventBus as a NavigationEvent rather than a direct
        // fragment transaction, so whichever subscriber handles that event shows the fragment.
        EventBus.getDefault().post(NavigationEvent.addNavigationEvent(fragment))
    }


}
