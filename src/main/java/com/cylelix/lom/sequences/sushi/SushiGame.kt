package com.cylelix.lom.sequences.sushi

import com.badlogic.gdx.backends.android.SequenceGameBoard
import kotlin.random.Random

/**
 * The rules of a sushi game: plates (words or pictures) come in on a conveyor, one every
 * [interval] seconds, and cross the board in [crossingTime] seconds. The learner touches a plate,
 * then the category it belongs to. A plate given to its category scores one; given to another
 * category, or gone off the board unsorted, it is a miss. Each category puts its itemsCount plates
 * (all of them when 0) on the conveyor, in a random order. The game is won when the score reaches
 * the [successThreshold]; it is over too when the plates or the [duration] run out.
 */
class SushiGame(
        val categories: List<Category>,
        private val successThreshold: Int,
        override val duration: Float,
        private val crossingTime: Float = DEFAULT_CROSSING_TIME,
        private val interval: Float = DEFAULT_INTERVAL,
        random: Random = Random.Default
) : SequenceGameBoard() {

    class Plate(val uid: String, val text: String, val image: String?, val categoryUid: String)

    class Category(val uid: String, val name: String, val image: String?, val itemsCount: Int, val plates: List<Plate>)

    private class MovingPlate(val plate: Plate, var x: Float)

    /**
     * Built once: each category is shuffled and cut to itemsCount when above 0, then all plates
     * are mixed. For example, 10 plates with itemsCount 4 put 4 random ones in.
     */
    private val conveyor: ArrayDeque<Plate> = ArrayDeque(categories.flatMap { category ->
        val plates = category.plates.shuffled(random)
        if (category.itemsCount > 0) plates.take(category.itemsCount) else plates
    }.shuffled(random))

    private val platesOnBoard = mutableListOf<MovingPlate>()
    /**
     * Starts at 0; onStart sends the first plate at once and sets the delay to the interval.
     */
    private var nextPlateDelay = 0f

    /**
     * The user score as the sequence counts it: one per right plate, one less per miss, never below 0.
     */
    var userScore = 0
        private set

    /**
     * The plates on the board, the first one in the furthest.
     */
    val plates: List<Plate>
        get() = platesOnBoard.map { it.plate }

    val platesLeftCount: Int
        get() = conveyor.size + platesOnBoard.size

    override val headerText: String
        get() = ""

    override fun items(): List<Item> = platesOnBoard.map { Item(it.plate.uid, it.plate.text, it.plate.image, it.x, PLATES_LINE) }

    override fun targets(): List<Target> = categories.map { Target(it.uid, it.name, it.image) }

    override fun onStart() {
        sendNextPlate()
    }

    override fun hasNothingToPlay(): Boolean = conveyor.isEmpty() && platesOnBoard.isEmpty()

    override fun onUpdate(delta: Float) {
        // The share of the board crossed in this frame. For example, 0.016 s over 8 s gives 0.002.
        // A crossing time of 0 or less moves a plate across the whole board in one frame.
        val step = if (crossingTime > 0f) delta / crossingTime else 1f
        val iterator = platesOnBoard.iterator()
        // Plates that run off are removed during the loop and counted as misses after it.
        val gone = mutableListOf<Plate>()
        while (iterator.hasNext()) {
            val plate = iterator.next()
            plate.x += step
            // Plates enter at -0.1 and leave past 1.1, so each travels 1.2 board widths, which
            // takes 9.6 s with an 8 s crossing time.
            if (plate.x > 1f + PLATE_MARGIN) {
                iterator.remove()
                gone.add(plate.plate)
            }
        }
        gone.forEach {
            // A selected plate that ran off is deselected, so a later category touch does not
            // point to it.
            if (selectedItemId == it.uid) {
                selectedItemId = null
            }
            miss(it, null)
        }
        // No new plate once the game is over.
        if (isOver) {
            return
        }
        nextPlateDelay -= delta
        // Each sent plate resets the delay, including one sent early in sortPlate.
        if (nextPlateDelay <= 0f) {
            sendNextPlate()
        }
        checkPlatesLeft()
    }

    private fun sendNextPlate() {
        // With an empty conveyor nothing is sent and the delay is not reset.
        val plate = conveyor.removeFirstOrNull() ?: return
        platesOnBoard.add(MovingPlate(plate, -PLATE_MARGIN))
        nextPlateDelay = interval
    }

    override fun onItemTouched(itemId: String) {
        // Only a plate on the board can be selected; any other touch keeps the earlier selection.
        if (platesOnBoard.any { it.plate.uid == itemId }) {
            selectedItemId = itemId
        }
    }

    override fun onTargetTouched(targetId: String) {
        selectedItemId?.let { sortPlate(it, targetId) }
    }

    /**
     * Gives the plate [plateUid] on the board to the category [categoryUid]; returns whether it
     * belongs there.
     */
    fun sortPlate(plateUid: String, categoryUid: String): Boolean {
        // Sorting does nothing before the start or after the end.
        if (!isStarted || isOver) {
            return false
        }
        val moving = platesOnBoard.firstOrNull { it.plate.uid == plateUid } ?: return false
        platesOnBoard.remove(moving)
        if (selectedItemId == plateUid) {
            selectedItemId = null
        }
        val correct = moving.plate.categoryUid == categoryUid
        if (correct) {
            userScore++
            answer(answerMap(moving.plate, categoryUid, true), true)
            // A threshold of 0 or less is never reached, so such a game ends only when the plates
            // or the time run out.
            if (successThreshold > 0 && userScore >= successThreshold) {
                finish()
                // Returns right away once won, so no further plate is sent.
                return true
            }
        } else {
            miss(moving.plate, categoryUid)
        }
        if (platesOnBoard.isEmpty()) {
            // The conveyor does not wait for the next plate when the board is empty.
            sendNextPlate()
        }
        checkPlatesLeft()
        return correct
    }

    private fun miss(plate: Plate, categoryUid: String?) {
        // A miss at a score of 0 leaves it at 0.
        if (userScore > 0) {
            userScore--
        }
        answer(answerMap(plate, categoryUid, false), false)
    }

    private fun checkPlatesLeft() {
        // Finishes only once, even when both a sort and the next update find the board and
        // conveyor empty.
        if (!isOver && hasNothingToPlay()) {
            finish()
        }
    }

    private fun answerMap(plate: Plate, categoryUid: String?, correct: Boolean): Map<String, Any> = hashMapOf(
            "item" to plate.uid,
            "category" to (categoryUid ?: ""),
            "correct" to correct)

    companion object {
        const val DEFAULT_CROSSING_TIME = 8f
        const val DEFAULT_INTERVAL = 2f
        private const val PLATE_MARGIN = 0.1f
        private const val PLATES_LINE = 0.5f
    }
}
