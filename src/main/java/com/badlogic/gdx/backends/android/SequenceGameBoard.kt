package com.badlogic.gdx.backends.android

/**
 * The rules of a game sequence (gap fill, words picker, words pool, sushi game, quiz game), apart
 * from the engine that draws it: a header text (instruction, sentence or question), items on the
 * board (words or plates, placed in the board's unit square, origin top left), targets at the
 * bottom (categories or answers), a clock and a score. [SequenceGameBoardRenderer] draws a board
 * and passes the touches on; without the engine (no native libraries) the board still plays,
 * driven by its host.
 *
 * A board is used from one thread at a time: the engine's render thread, or the main thread when
 * there is no engine. Its listener hears of each answer and of the end of the game on that thread.
 */
abstract class SequenceGameBoard {

    /**
     * A word or plate on the board; [x] and [y] (0 to 1) place its centre.
     */
    data class Item(val id: String, val text: String, val image: String?, val x: Float, val y: Float)

    /**
     * A category or an answer the items are given to.
     */
    data class Target(val id: String, val text: String, val image: String?)

    interface Listener {
        /**
         * An answer given, as sent in the session data, and whether it was right.
         */
        fun onGameAnswer(board: SequenceGameBoard, answer: Map<String, Any>, correct: Boolean)

        /**
         * The game is over (won, time out or nothing left to play).
         */
        fun onGameOver(board: SequenceGameBoard)
    }

    var listener: Listener? = null

    /**
     * The time allowed, in seconds; 0 or less for a game without a time limit.
     */
    protected open val duration: Float = 0f

    /**
     * Grows only while the game is started, not over and not paused, and may pass duration by up
     * to one delta.
     */
    var elapsedTime: Float = 0f
        private set

    /**
     * Right answers so far.
     */
    var score: Int = 0
        protected set

    var missesCount: Int = 0
        protected set

    /**
     * Volatile because the host reads these flags from the main thread while the engine's thread
     * may set them.
     */
    @Volatile
    var isStarted: Boolean = false
        private set

    @Volatile
    var isOver: Boolean = false
        private set

    open var selectedItemId: String? = null
        protected set

    abstract val headerText: String

    /**
     * A paused game (between two levels, say) neither moves nor counts its time.
     */
    open val isPaused: Boolean
        get() = false

    /**
     * Seconds left, null without a time limit.
     */
    val remainingTime: Float?
        get() = if (duration > 0f) maxOf(duration - elapsedTime, 0f) else null

    abstract fun items(): List<Item>

    open fun targets(): List<Target> = emptyList()

    fun start() {
        if (isStarted) {
            return
        }
        isStarted = true
        // onStart may end the game itself; the checks below then do nothing more.
        onStart()
        if (isOver) {
            return
        }
        // Checked after onStart, so whatever onStart sets up counts. A game with nothing to play
        // ends at once.
        if (hasNothingToPlay()) {
            finish()
        }
    }

    /**
     * Moves the game on by [delta] seconds; nothing happens before the start or after the end.
     */
    fun update(delta: Float) {
        if (!isStarted || isOver || isPaused) {
            return
        }
        // The time is added before onUpdate, and the limit is checked after it, so an answer given
        // in the last frame still counts. For example, with duration 30, 29.95 + 0.1 = 30.05 ends
        // the game.
        elapsedTime += delta
        onUpdate(delta)
        if (!isOver && duration > 0f && elapsedTime >= duration) {
            finish()
        }
    }

    open fun onItemTouched(itemId: String) {}

    open fun onTargetTouched(targetId: String) {}

    /**
     * Ends the game at once (time out, all answered, or the learner leaves).
     */
    fun finish() {
        // The listener hears onGameOver once, however many times this is called.
        if (isOver) {
            return
        }
        isOver = true
        listener?.onGameOver(this)
    }

    protected abstract fun onStart()

    protected open fun onUpdate(delta: Float) {}

    protected abstract fun hasNothingToPlay(): Boolean

    /**
     * Counts an answer and tells the listener.
     */
    protected fun answer(answer: Map<String, Any>, correct: Boolean) {
        // The counts change before the listener is told, so it sees the new score.
        if (correct) {
            score++
        } else {
            missesCount++
        }
        listener?.onGameAnswer(this, answer, correct)
    }
}
