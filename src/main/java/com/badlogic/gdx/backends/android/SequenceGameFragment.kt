package com.badlogic.gdx.backends.android

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.utils.GdxNativesLoader
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.utils.NavigationUtils

/**
 * A game sequence: its introduction, then its game board played in a [SequenceGdxFragment] (or, where
 * the engine cannot run, driven by a clock of this fragment), then its end card. The board's answers
 * and end come back here on the main thread; calls into the board go to the thread it is played on.
 * Leaving before the end card cancels the session; leaving from it sends the session.
 */
abstract class SequenceGameFragment : SequenceFragment(), SequenceIntroductionView.Listener, SequenceGameBoard.Listener,
        SequenceGdxFragment.Host, SequenceGdxFragment.Callbacks {

    /**
     * The board of the game being played, null before the introduction is over.
     */
    var board: SequenceGameBoard? = null
        private set

    private val mainHandler = Handler(Looper.getMainLooper())
    private var gdxFragment: SequenceGdxFragment? = null

    /**
     * Used only without the engine. Each tick adds 0.1 s and reposts until the game is over.
     */
    private val clock = object : Runnable {
        override fun run() {
            val board = board ?: return
            board.update(CLOCK_TICK_MS / 1000f)
            if (!board.isOver) {
                mainHandler.postDelayed(this, CLOCK_TICK_MS)
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_game

    override fun configureStyle() {}

    /**
     * The introduction of the sequence: a configureWith… call on the view.
     */
    protected abstract fun configureIntroduction(introductionView: SequenceIntroductionView)

    /**
     * Builds the board of a new game (on the main thread, from the sequence).
     */
    protected abstract fun createBoard(): SequenceGameBoard

    /**
     * A new game starts: the view model forgets the previous one.
     */
    protected abstract fun initializeViewModel()

    protected abstract fun processAnswer(answer: Map<String, Any>, correct: Boolean)

    /**
     * The end card, bound to the sequence and configured with the result of the game.
     */
    protected abstract fun createEndCard(board: SequenceGameBoard): CardEndView

    /**
     * The introduction first; a view made again (back from a correction) shows the game or its end
     * card as they were.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The board outlives the view. A remade view takes the listener back, since onDestroyView
        // cleared it.
        val board = board
        when {
            board == null -> showIntroduction()
            conclusionIsDisplayed -> showEndCard(board)
            else -> board.listener = this
        }
    }

    private fun showIntroduction() {
        configureIntroduction(sequenceIntroView)
        sequenceIntroView.listener = this
        // The introduction view is kept across views; adding it while it still has a parent would
        // throw.
        if (sequenceIntroView.parent == null) {
            requireView().findViewById<FrameLayout>(R.id.gameLayout).addView(sequenceIntroView)
        }
        introductionIsDisplayed = true
    }

    override fun sequenceIntroductionCompleted(sequenceIntroduction: SequenceIntroductionView) {
        (sequenceIntroduction.parent as? FrameLayout)?.removeView(sequenceIntroduction)
        introductionIsDisplayed = false
        startGame()
    }

    /**
     * Builds and starts a new game, on the engine when it can run.
     */
    protected open fun startGame() {
        // The view model is reset, tracking started and the listener set before start(). start()
        // may end the game at once, and the end must reach all three.
        initializeViewModel()
        val board = createBoard()
        this.board = board
        board.listener = this
        viewModel.startTracking()
        board.start()
        // The game ended inside start(); gameOver has already shown the end card on this thread,
        // so there is neither engine nor clock to run.
        if (board.isOver) {
            return
        }
        if (isEngineSupported()) {
            val fragment = SequenceGdxFragment.newInstance()
            gdxFragment = fragment
            // commitNow attaches the engine fragment at once; its createGameListener reads the
            // board set above.
            childFragmentManager.beginTransaction().replace(R.id.gameContainer, fragment).commitNow()
        } else {
            // The first tick comes one period later, like the following ones.
            mainHandler.postDelayed(clock, CLOCK_TICK_MS)
        }
    }

    /**
     * The game drawn with the colours of the multiple choice quiz's cards.
     */
    override fun createGameListener(): ApplicationListener {
        val styleManager = styleManager
        val colors = SequenceGameBoardRenderer.Colors(
                background = styleManager.colorForKey("sequence.cards.background"),
                text = styleManager.colorForKey("sequence.multipleChoice.question.text"),
                item = styleManager.colorForKey("sequence.multipleChoice.answer.background"),
                selectedItem = styleManager.colorForKey("sequence.multipleChoice.answer.indicator.selected"),
                target = styleManager.colorForKey("sequence.multipleChoice.footer.background"),
                targetText = styleManager.colorForKey("sequence.multipleChoice.footer.text"))
        val assetsManager = AssetsManager.forTraining(sequence.training)
        // Never null here: the engine fragment is added only after the board is set.
        return SequenceGameBoardRenderer(board!!, colors) { assetsManager.fileHandleForFile(it) }
    }

    /**
     * Runs [action] on the thread the board is played on.
     */
    protected fun runOnBoardThread(action: () -> Unit) {
        // With the engine, the action is queued to its render thread. Without it, the board is
        // played on the main thread and the action runs now.
        val fragment = gdxFragment
        if (fragment != null) {
            fragment.postRunnable { action() }
        } else {
            action()
        }
    }

    private fun runOnMainThread(action: () -> Unit) {
        // Answers and the end may come from the render thread; processAnswer and gameOver always
        // run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    override fun onGameAnswer(board: SequenceGameBoard, answer: Map<String, Any>, correct: Boolean) {
        runOnMainThread { processAnswer(answer, correct) }
    }

    override fun onGameOver(board: SequenceGameBoard) {
        runOnMainThread { gameOver(board) }
    }

    private fun gameOver(board: SequenceGameBoard) {
        // Ignores an old board, a second end and a fragment without a view.
        if (board !== this.board || conclusionIsDisplayed || view == null) {
            return
        }
        mainHandler.removeCallbacks(clock)
        // This may run after the state is saved, since it is posted from the render thread.
        gdxFragment?.let { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        gdxFragment = null
        conclusionIsDisplayed = true
        showEndCard(board)
    }

    private fun showEndCard(board: SequenceGameBoard) {
        val endCard = createEndCard(board)
        endCardView = endCard
        requireView().findViewById<FrameLayout>(R.id.endCardContainer).apply {
            removeAllViews()
            addView(endCard)
            visible()
        }
    }

    override fun onPause() {
        super.onPause()
        // The clock stops, so a game without the engine does not move on while the fragment is
        // paused.
        mainHandler.removeCallbacks(clock)
    }

    override fun onResume() {
        super.onResume()
        val board = board
        // Only a game driven by the clock that is still running gets its clock back.
        if (board != null && gdxFragment == null && board.isStarted && !board.isOver) {
            mainHandler.postDelayed(clock, CLOCK_TICK_MS)
        }
    }

    override fun onDestroyView() {
        mainHandler.removeCallbacks(clock)
        // A board that outlives the view no longer calls into this fragment.
        board?.listener = null
        super.onDestroyView()
    }

    override fun sendSessionBeforeExiting() {
        if (conclusionIsDisplayed) {
            // The session is sent only once the end card is reached; otherwise it is cancelled.
            viewModel.stopTracking(true)
        } else {
            viewModel.cancelTracking()
        }
    }

    /**
     * The engine asks to leave the game.
     */
    override fun exit() {
        NavigationUtils.goBack()
    }

    companion object {
        private const val CLOCK_TICK_MS = 100L

        private val nativesLoaded: Boolean by lazy {
            // Tried once per process. Throwable also catches the link errors thrown when the
            // libraries are missing.
            try {
                GdxNativesLoader.load()
                true
            } catch (throwable: Throwable) {
                false
            }
        }

        /**
         * Whether the engine can run here: its native libraries load (they do on a device, not on a
         * desktop JVM). Without them the game is played without the engine's rendering. Asked here
         * rather than of SequenceGdxFragment, whose class loads them as it is initialised.
         */
        @JvmStatic
        fun isEngineSupported(): Boolean = nativesLoaded
    }
}
