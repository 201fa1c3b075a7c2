package com.cylelix.lom.sequences.sushi

import android.os.Bundle
import com.badlogic.gdx.backends.android.SequenceGameBoard
import com.badlogic.gdx.backends.android.SequenceGameFragment
import com.cylelix.lom.cards.end.CardEndGameView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceSushiGame
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.viewmodels.SequenceSushiGameViewModel
import com.cylelix.lom.utils.configuration.ConfigurationManager

/**
 * A sushi game: plates come in on a conveyor and the learner gives each to its category, until the
 * score reaches the threshold (or the plates or the time run out). The crossing time and interval
 * of the configuration (games.sushiGame) are in seconds.
 */
class SequenceSushiGameFragment : SequenceGameFragment() {

    override fun analyticsScreenViewName(): String = "SequenceSushiGame"

    private fun sequenceSushiGame(): SequenceSushiGame = sequence as SequenceSushiGame

    private fun sushiGameViewModel(): SequenceSushiGameViewModel = viewModel as SequenceSushiGameViewModel

    override fun configureIntroduction(introductionView: SequenceIntroductionView) {
        introductionView.configureWithSushiGame(sequenceSushiGame())
    }

    /**
     * An item of type "image" shows its value as a picture, any other its value as a text.
     */
    override fun createBoard(): SequenceGameBoard {
        val configuration = ConfigurationManager.get().games?.sushiGame
        return SushiGame(
                categories = sequenceSushiGame().sushiGameCategories.map { category ->
                    SushiGame.Category(category.uid, category.name ?: "", category.image, category.itemsCount.toInt(), category.items.map { item ->
                        val isImage = item.type == IMAGE_TYPE
                        // An image item has an empty text and its value as picture; any other item
                        // has its value as text and no picture.
                        SushiGame.Plate(item.uid, if (isImage) "" else item.value ?: "", if (isImage) item.value else null, category.uid)
                    })
                },
                successThreshold = sequence.successThreshold,
                duration = sequence.duration.toFloat(),
                crossingTime = configuration?.crossingTime ?: SushiGame.DEFAULT_CROSSING_TIME,
                interval = configuration?.interval ?: SushiGame.DEFAULT_INTERVAL)
    }

    override fun initializeViewModel() {
        sushiGameViewModel().initialize()
    }

    override fun processAnswer(answer: Map<String, Any>, correct: Boolean) {
        sushiGameViewModel().processUserAnswer(answer, correct)
    }

    /**
     * Won or lost against the threshold; perfect when won without a miss.
     */
    override fun createEndCard(board: SequenceGameBoard): CardEndView {
        val model = sushiGameViewModel()
        val endCard = CardEndGameView(requireContext())
        endCard.bind(sequence)
        endCard.configureWithViewModel(model)
        // A perfect game passes the score twice. Otherwise the middle value is the number of
        // tracked answers plus one; for example, 7 answers give 8.
        endCard.configureWithResult(sequence.successThreshold, if (model.isActivityPerfect()) model.userScore else model.userAnswersTrackingData.size + 1, model.userScore)
        return endCard
    }

    companion object {
        private const val IMAGE_TYPE = "image"

        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceSushiGameFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return SequenceSushiGameFragment().apply { arguments = args }
        }
    }
}
