package com.cylelix.lom.sequences.wordspool

import android.os.Bundle
import com.badlogic.gdx.backends.android.SequenceGameBoard
import com.badlogic.gdx.backends.android.SequenceGameFragment
import com.cylelix.lom.cards.end.CardEndGameView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceWordsPool
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.viewmodels.SequenceWordsPoolViewModel
import com.cylelix.lom.sequences.wordspicker.WordsPickerGame

/**
 * A words pool game: after a countdown, the learner sorts the pooled words of the categories, one
 * at a time, within the sequence's duration.
 */
class SequenceWordsPoolFragment : SequenceGameFragment() {

    override fun analyticsScreenViewName(): String = "SequenceWordsPool"

    private fun sequenceWordsPool(): SequenceWordsPool = sequence as SequenceWordsPool

    private fun wordsPoolViewModel(): SequenceWordsPoolViewModel = viewModel as SequenceWordsPoolViewModel

    override fun configureIntroduction(introductionView: SequenceIntroductionView) {
        introductionView.configureWithWordsPool(sequenceWordsPool())
    }

    /**
     * The categories in their order, each with its words (stored as a words picker level's are).
     */
    override fun createBoard(): SequenceGameBoard = WordsPoolGame(
            categories = sequenceWordsPool().realmObject.wordsPoolCategories.sort("position").map { category ->
                WordsPoolGame.Category(category.uid, category.name ?: "", WordsPickerGame.parseWords(category.words).map { it.text })
            },
            duration = sequence.duration.toFloat())

    override fun initializeViewModel() {
        wordsPoolViewModel().initialize()
    }

    override fun processAnswer(answer: Map<String, Any>, correct: Boolean) {
        wordsPoolViewModel().processUserAnswer(answer, correct)
    }

    /**
     * Won or lost against the threshold; perfect when won without a word put in a wrong category.
     */
    override fun createEndCard(board: SequenceGameBoard): CardEndView {
        val model = wordsPoolViewModel()
        val endCard = CardEndGameView(requireContext())
        endCard.bind(sequence)
        endCard.configureWithViewModel(model)
        // The second value is the score when perfect, else one more than the answers tracked, e.g.
        // 5 after 4 answers.
        endCard.configureWithResult(sequence.successThreshold, if (model.isActivityPerfect()) model.userScore else model.userAnswersTrackingData.size + 1, model.userScore)
        return endCard
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceWordsPoolFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            // Extra options travel nested under "arg_options".
            options?.let { args.putBundle("arg_options", it) }
            return SequenceWordsPoolFragment().apply { arguments = args }
        }
    }
}
