package com.cylelix.lom.sequences.wordspool

import com.badlogic.gdx.backends.android.SequenceGameBoard
import kotlin.random.Random

/**
 * The rules of a words pool game: the words of every category are pooled and shown one at a time;
 * the learner sorts each into its category. A word put into another category is a miss and goes
 * back at the end of the pool. The game is over when the pool is empty or the [duration] runs out.
 */
class WordsPoolGame(
        val categories: List<Category>,
        override val duration: Float,
        random: Random = Random.Default
) : SequenceGameBoard() {

    class Category(val uid: String, val name: String, val words: List<String>)

    private class PoolWord(val word: String, val category: Category)

    /**
     * Built and shuffled once. A word listed in two categories is pooled twice, once with each.
     */
    private val pool: ArrayDeque<PoolWord> = ArrayDeque(categories.flatMap { category -> category.words.map { PoolWord(it, category) } }.shuffled(random))

    /**
     * The word to sort now.
     */
    val currentWord: String?
        get() = pool.firstOrNull()?.word

    /**
     * The category the current word belongs to.
     */
    val currentWordCategory: Category?
        get() = pool.firstOrNull()?.category

    val remainingWordsCount: Int
        get() = pool.size

    override val headerText: String
        get() = ""

    /**
     * A single item at the board's centre, with the same id for every word.
     */
    override fun items(): List<Item> = currentWord?.let { listOf(Item(ITEM_ID, it, null, 0.5f, 0.5f)) } ?: emptyList()

    /**
     * Targets follow the category order.
     */
    override fun targets(): List<Target> = categories.map { Target(it.uid, it.name, null) }

    override fun onStart() {}

    /**
     * True when no category has a word.
     */
    override fun hasNothingToPlay(): Boolean = pool.isEmpty()

    override fun onTargetTouched(targetId: String) {
        sortCurrentWord(targetId)
    }

    /**
     * Puts the current word into the category [categoryUid]; returns whether it belongs there.
     */
    fun sortCurrentWord(categoryUid: String): Boolean {
        if (!isStarted || isOver) {
            return false
        }
        // An empty pool answers false and records nothing.
        val word = pool.removeFirstOrNull() ?: return false
        val correct = word.category.uid == categoryUid
        if (!correct) {
            // A missed word goes to the back, so the pool only shrinks on right answers and every
            // word must end up sorted right.
            pool.addLast(word)
        }
        answer(hashMapOf("answer" to word.word, "category" to categoryUid, "correct" to correct), correct)
        // Only a right answer can empty the pool and finish the game.
        if (pool.isEmpty()) {
            finish()
        }
        return correct
    }

    companion object {
        private const val ITEM_ID = "currentWord"
    }
}
