/*
 * Plugs a gap fill activity into the shared game fragment. The sequence, cast to its gap fill
 * model, becomes a GapFillGame board. Answers the board reports are forwarded to the gap fill view
 * model, whose score and tracked answers then fill the end card. Both casts below throw a
 * ClassCastException when the fragment holds another kind of sequence or view model.
 */
package com.cylelix.lom.sequences.gapFill

import android.os.Bundle
import com.badlogic.gdx.backends.android.SequenceGameBoard
import com.badlogic.gdx.backends.android.SequenceGameFragment
import com.cylelix.lom.cards.end.CardEndGameView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceGapFill
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.viewmodels.SequenceGapFillViewModel
import com.cylelix.lom.utils.configuration.ConfigurationManager

/**
 * A gap fill game: after a countdown, the learner fills the gaps of the sentences with the words
 * drifting across the board, successThreshold gaps within the sequence's duration.
 */
class SequenceGapFillFragment : SequenceGameFragment() {

    override fun analyticsScreenViewName(): String = "SequenceGapFill"

    private fun sequenceGapFill(): SequenceGapFill = sequence as SequenceGapFill

    private fun gapFillViewModel(): SequenceGapFillViewModel = viewModel as SequenceGapFillViewModel

    override fun configureIntroduction(introductionView: SequenceIntroductionView) {
        introductionView.configureWithGapFill(sequenceGapFill())
    }

    /**
     * A sentence without text is passed as an empty string. The speed comes from the configuration
     * and falls back to GapFillGame.DEFAULT_SPEED when the games, gapFill or speed entry is null.
     */
    override fun createBoard(): SequenceGameBoard = GapFillGame(
            sentences = sequenceGapFill().gapFillSentences.map { GapFillGame.Sentence(it.uid, it.sentence ?: "") },
            successThreshold = sequence.successThreshold,
            duration = sequence.duration.toFloat(),
            speed = ConfigurationManager.get().games?.gapFill?.speed ?: GapFillGame.DEFAULT_SPEED)

    override fun initializeViewModel() {
        gapFillViewModel().initialize()
    }

    override fun processAnswer(answer: Map<String, Any>, correct: Boolean) {
        gapFillViewModel().processUserAnswer(answer, correct)
    }

    /**
     * Won or lost against the threshold; perfect when won without a wrong word.
     */
    override fun createEndCard(board: SequenceGameBoard): CardEndView {
        val model = gapFillViewModel()
        val endCard = CardEndGameView(requireContext())
        endCard.bind(sequence)
        endCard.configureWithViewModel(model)
        // The second value is the user score for a perfect play, otherwise the number of tracked
        // answers plus one: an imperfect play with 5 tracked answers passes 6.
        endCard.configureWithResult(sequence.successThreshold, if (model.isActivityPerfect()) model.userScore else model.userAnswersTrackingData.size + 1, model.userScore)
        return endCard
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceGapFillFragment {
            // The sequence and training uids go under the base fragment's keys; the options bundle
            // is nested under "arg_options" only when one is given.
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceGapFillFragment().apply { arguments = args }
        }
    }
}
