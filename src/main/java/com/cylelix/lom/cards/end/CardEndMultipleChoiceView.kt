/*
 * Builds the closing card of a multiple-choice quiz sequence and opens its correction screens.
 * configureWithViewModel passes the sequence's success threshold, the total answer count and the
 * user's score into the inherited result setup, then calls configure(). A correction tap picks a
 * screen by question count: exactly one question opens the detail fragment, and any other count
 * opens the list fragment. Both screens are pushed by posting a navigation event through the view
 * model.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.data.model.impl.CardMultipleChoiceQuestion
import com.cylelix.lom.data.model.impl.SequenceMultipleChoice
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.sequences.mcq.correction.detail.MultipleChoiceCorrectionDetailFragment
import com.cylelix.lom.sequences.mcq.correction.list.MultipleChoiceCorrectionListFragment
import com.cylelix.lom.sequences.viewmodels.BaseSequenceViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceMultipleChoiceQuizViewModel

open class CardEndMultipleChoiceView : CardEndGameView {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle)

    /**
     * Expects a SequenceMultipleChoiceQuizViewModel whose sequence is a SequenceMultipleChoice.
     * Any other type makes the casts below throw ClassCastException.
     */
    override fun configureWithViewModel(viewModel: BaseSequenceViewModel) {
        super.configureWithViewModel(viewModel)
        // Stores the sequence on the view before configure() runs at the end of this method.
        sequence = viewModel.sequence
        val quizViewModel = viewModel as SequenceMultipleChoiceQuizViewModel
        configureWithResult(
            (viewModel.sequence as SequenceMultipleChoice).successThreshold,
            quizViewModel.totalAnswersNumber(),
            quizViewModel.userScore
        )
        configure()
    }

    override fun onCorrectionClick() {
        val viewModel = viewModel as SequenceMultipleChoiceQuizViewModel
        // Exactly one question opens its detail screen. An empty list and every larger list both
        // take the list branch, so zero questions gives an empty correction list.
        if (viewModel.questions.size == 1) {
            val question = viewModel.questions.first() as CardMultipleChoiceQuestion
            val correctionDetailFragment =
                MultipleChoiceCorrectionDetailFragment.newInstance(viewModel.sequence as SequenceMultipleChoice)
            // The detail screen gets that question's answer list together with every user answer
            // from the view model.
            correctionDetailFragment.configure(question, question.answers.list(), viewModel.userAnswers)
            viewModel.postEvent(NavigationEvent.addNavigationEvent(correctionDetailFragment))
        } else {
            val correctionListFragment =
                MultipleChoiceCorrectionListFragment.newInstance(viewModel.sequence as SequenceMultipleChoice)
            // filterIsInstance drops questions that are not CardMultipleChoiceQuestion, so the
            // list can be shorter than viewModel.questions.
            correctionListFragment.configure(viewModel.questions.filterIsInstance<CardMultipleChoiceQuestion>(), viewModel.userAnswers)
            viewModel.postEvent(NavigationEvent.addNavigationEvent(correctionListFragment))
        }
    }
}
