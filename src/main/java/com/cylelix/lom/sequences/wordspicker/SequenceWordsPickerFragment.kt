/*
 * Runs a words picker game and connects its board to the level popups and the view model.
 * createBoard builds the board from the activity's levels, sorted by position, and from the
 * configured speeds; each speed falls back to its own default. It also registers the fragment as
 * the board's level listener. Each time the board announces a level, a popup appears on the UI
 * thread, and closing it starts the level on the board's thread. Picked words reach processAnswer,
 * which scores them in the view model, and createEndCard turns that view model's totals into the
 * end card.
 */
package com.cylelix.lom.sequences.wordspicker

import android.os.Bundle
import android.widget.FrameLayout
import com.badlogic.gdx.backends.android.SequenceGameBoard
import com.badlogic.gdx.backends.android.SequenceGameFragment
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndGameView
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceWordsPicker
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.sequences.viewmodels.SequenceWordsPickerViewModel
import com.cylelix.lom.sequences.wordspicker.game.LevelPopupView
import com.cylelix.lom.utils.configuration.ConfigurationManager

/**
 * A words picker game: level after level, each introduced by a popup with its instruction, the
 * learner picks the level's words among the falling ones. The speeds of the configuration
 * (games.wordsPicker) are in board heights per second.
 */
class SequenceWordsPickerFragment : SequenceGameFragment(), WordsPickerGame.LevelListener, LevelPopupView.Listener {

    /**
     * One popup serves every level. It is created at the first announcement, then reconfigured and
     * attached again for each later level, and createEndCard detaches it if the game ends while it
     * is showing.
     */
    private var levelPopupView: LevelPopupView? = null

    override fun analyticsScreenViewName(): String = "SequenceWordsPicker"

    private fun sequenceWordsPicker(): SequenceWordsPicker = sequence as SequenceWordsPicker

    private fun wordsPickerViewModel(): SequenceWordsPickerViewModel = viewModel as SequenceWordsPickerViewModel

    override fun configureIntroduction(introductionView: SequenceIntroductionView) {
        introductionView.configureWithWordsPicker(sequenceWordsPicker())
    }

    override fun createBoard(): SequenceGameBoard {
        val configuration = ConfigurationManager.get().games?.wordsPicker
        return WordsPickerGame(
                levels = sequenceWordsPicker().realmObject.wordsPickerLevels.sort("position").map {
                    // A level without a title gets an empty instruction. Its words go through
                    // parseWords, so null or blank words give a level with nothing to pick, and
                    // the board leaves that level out.
                    WordsPickerGame.Level(it.uid, it.title ?: "", WordsPickerGame.parseWords(it.words))
                },
                duration = sequence.duration.toFloat(),
                speed = configuration?.speed ?: WordsPickerGame.DEFAULT_SPEED,
                levelSpeedFactor = configuration?.levelSpeedFactor ?: WordsPickerGame.DEFAULT_LEVEL_SPEED_FACTOR,
                maxSpeed = configuration?.maxSpeed ?: WordsPickerGame.DEFAULT_MAX_SPEED
        ).also { it.levelListener = this }
    }

    /**
     * Shows the level's popup: its title as the instruction, and the button that starts it.
     */
    override fun onLevelReady(board: WordsPickerGame, levelIndex: Int) {
        // The title is read on the calling thread, before the switch to the UI thread, so it is
        // the title of the level this call announces.
        val title = board.currentLevel?.title ?: ""
        requireActivity().runOnUiThread {
            // The board may announce a level after the view is gone; in that case nothing is
            // shown.
            if (view == null) {
                return@runOnUiThread
            }
            val popup = levelPopupView ?: LevelPopupView(requireContext()).also { levelPopupView = it }
            popup.listener = this
            // The first level's button reads play and every later one reads continue: levelIndex 2
            // gives globals.continue. The text is localized in the training's language.
            val buttonKey = if (levelIndex == 0) "globals.play" else "globals.continue"
            popup.configureLevelIntroduction(sequence, title, buttonKey.localized(trainingLanguage))
            // The popup is added only when it is not attached yet, so a popup still on screen is
            // never added twice.
            if (popup.parent == null) {
                requireView().findViewById<FrameLayout>(R.id.gameLayout).addView(popup)
            }
        }
    }

    override fun sequenceLevelIntroductionCompleted(popupView: LevelPopupView) {
        (popupView.parent as? FrameLayout)?.removeView(popupView)
        val board = board as? WordsPickerGame ?: return
        // startLevel runs on the board's thread; it does nothing if the level has already started
        // or the game is over.
        runOnBoardThread { board.startLevel() }
    }

    override fun initializeViewModel() {
        wordsPickerViewModel().initialize()
    }

    /**
     * Each pick the board reports adds its tracking map to the view model. A right pick adds one
     * to the score; a wrong one marks a miss, which rules out a perfect game.
     */
    override fun processAnswer(answer: Map<String, Any>, correct: Boolean) {
        wordsPickerViewModel().processUserAnswer(answer, correct)
    }

    /**
     * Won or lost against the threshold; perfect when won without a wrong word picked.
     */
    override fun createEndCard(board: SequenceGameBoard): CardEndView {
        levelPopupView?.let { (it.parent as? FrameLayout)?.removeView(it) }
        val model = wordsPickerViewModel()
        val endCard = CardEndGameView(requireContext())
        endCard.bind(sequence)
        endCard.configureWithViewModel(model)
        // The second value is the score when the game is perfect, else the number of answers plus
        // one: 6 right answers without a miss give 6, while 5 right and 2 wrong give 8.
        endCard.configureWithResult(sequence.successThreshold, if (model.isActivityPerfect()) model.userScore else model.userAnswersTrackingData.size + 1, model.userScore)
        return endCard
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceWordsPickerFragment {
            val args = Bundle()
            args.putString(SequenceFragment.ARG_SEQUENCE_UID, sequence.uid)
            args.putString(SequenceFragment.ARG_TRAINING_UID, sequence.training.uid)
            // Both uids are stored, plus the options nested under arg_options when they are given.
            options?.let { args.putBundle("arg_options", it) }
            return SequenceWordsPickerFragment().apply { arguments = args }
        }
    }
}
