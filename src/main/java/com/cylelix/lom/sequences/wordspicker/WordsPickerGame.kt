package com.cylelix.lom.sequences.wordspicker

import com.badlogic.gdx.backends.android.SequenceGameBoard
import org.json.JSONArray
import org.json.JSONObject
import kotlin.random.Random

/**
 * The rules of a words picker game, level after level. A level asks to pick its words (its title
 * says which): they fall down the board among wrong words (those the level marks wrong, else the
 * words of the other levels). Touching one of the level's words picks it; a wrong word is a miss.
 * A word that falls off the board comes back at the top. A level is done when all its words are
 * picked; each one is introduced before it starts, and the game waits meanwhile. The game is over
 * after the last level, or when the [duration] runs out.
 */
class WordsPickerGame(
        val levels: List<Level>,
        override val duration: Float,
        /**
         * Board heights a word falls in a second on the first level.
         */
        private val speed: Float = DEFAULT_SPEED,
        /**
         * How much faster each level is than the one before, as a share of [speed].
         */
        private val levelSpeedFactor: Float = DEFAULT_LEVEL_SPEED_FACTOR,
        private val maxSpeed: Float = DEFAULT_MAX_SPEED,
        private val random: Random = Random.Default
) : SequenceGameBoard() {

    class Word(val text: String, val correct: Boolean)

    class Level(val uid: String, val title: String, val words: List<Word>) {
        /**
         * The words marked to pick, in stored order. A level where this is empty is never played.
         */
        val rightWords: List<String> = words.filter { it.correct }.map { it.text }
    }

    interface LevelListener {
        /**
         * The level at [levelIndex] is to be introduced; the game waits for startLevel().
         */
        fun onLevelReady(board: WordsPickerGame, levelIndex: Int)
    }

    private class FallingWord(val id: String, val word: String, val x: Float, var y: Float)

    var levelListener: LevelListener? = null

    /**
     * levelIndex counts only these levels; levels with nothing to pick are skipped.
     */
    private val playableLevels = levels.filter { it.rightWords.isNotEmpty() }

    /**
     * After the last playable level this equals playableLevels.size and currentLevel is null.
     */
    var levelIndex = 0
        private set

    /**
     * True while a level is being introduced.
     */
    var isAwaitingLevelStart = true
        private set

    private val remainingWords = mutableListOf<String>()
    private val fallingWords = mutableListOf<FallingWord>()
    /**
     * Never reset, so item ids stay unique across levels.
     */
    private var wordsCounter = 0
    private var spawnDelay = 0f

    val currentLevel: Level?
        get() = playableLevels.getOrNull(levelIndex)

    /**
     * The words of the current level not picked yet.
     */
    val wordsToPick: List<String>
        get() = remainingWords.toList()

    override val isPaused: Boolean
        get() = isAwaitingLevelStart

    override val headerText: String
        get() = currentLevel?.title ?: ""

    private val levelSpeed: Float
        get() = minOf(speed * (1f + levelSpeedFactor * levelIndex), maxSpeed)

    override fun items(): List<Item> = fallingWords.map { Item(it.id, it.word, null, it.x, it.y) }

    /**
     * True when no level has a word to pick.
     */
    override fun hasNothingToPlay(): Boolean = playableLevels.isEmpty()

    override fun onStart() {
        levelIndex = 0
        announceLevel()
    }

    private fun announceLevel() {
        isAwaitingLevelStart = true
        // No word of the previous level stays on the board during the introduction.
        fallingWords.clear()
        // After the last level there is nothing to announce.
        if (currentLevel != null) {
            levelListener?.onLevelReady(this, levelIndex)
        }
    }

    /**
     * Starts the level introduced last.
     */
    fun startLevel() {
        val level = currentLevel ?: return
        // Ignored before the game starts, after it is over, or when the level already runs, such
        // as on a second tap of the popup button.
        if (!isStarted || isOver || !isAwaitingLevelStart) {
            return
        }
        remainingWords.clear()
        remainingWords.addAll(level.rightWords)
        fallingWords.clear()
        // Zero so the first word appears on the first update.
        spawnDelay = 0f
        isAwaitingLevelStart = false
    }

    override fun onUpdate(delta: Float) {
        val iterator = fallingWords.iterator()
        while (iterator.hasNext()) {
            val word = iterator.next()
            // y goes down from -WORD_MARGIN in board heights; at 0.1 a word takes 12 s to fall
            // from -0.1 to 1.1.
            word.y += levelSpeed * delta
            if (word.y > 1f + WORD_MARGIN) {
                iterator.remove()
            }
        }
        spawnDelay -= delta
        // At most 5 words at once and one new word per 0.8 s. The delay keeps running down while
        // the board is full, so a word spawns as soon as one leaves.
        if (fallingWords.size < WORDS_ON_BOARD && spawnDelay <= 0f) {
            spawnWord()
            spawnDelay = SPAWN_INTERVAL
        }
    }

    /**
     * One more word at the top: one to pick or a wrong one, by turns at random.
     */
    private fun spawnWord() {
        val level = currentLevel ?: return
        val wrongWords = wrongWords(level)
        // Half the time a word to pick when wrong words exist, else always one. Nothing spawns
        // once no word is left to pick.
        val word = if (wrongWords.isEmpty() || random.nextBoolean()) remainingWords.randomOrNull(random) else wrongWords.random(random)
        word ?: return
        // x stays within 0.15 to 0.85 of the width. The word starts just above the top.
        fallingWords.add(FallingWord("word${wordsCounter++}", word, 0.15f + random.nextFloat() * 0.7f, -WORD_MARGIN))
    }

    private fun wrongWords(level: Level): List<String> {
        // The level's own wrong words come first. Else the words to pick of the other levels,
        // minus any that match one of this level's, ignoring case.
        val ownWrongWords = level.words.filter { !it.correct }.map { it.text }
        if (ownWrongWords.isNotEmpty()) {
            return ownWrongWords
        }
        return levels.filter { it !== level }.flatMap { it.rightWords }.filter { word -> level.rightWords.none { it.equals(word, ignoreCase = true) } }
    }

    override fun onItemTouched(itemId: String) {
        // An id no longer on the board is ignored.
        val word = fallingWords.firstOrNull { it.id == itemId } ?: return
        fallingWords.remove(word)
        pickWord(word.word)
    }

    /**
     * Picks [word] in the current level; returns whether it is one of the level's words still to
     * pick.
     */
    fun pickWord(word: String): Boolean {
        val level = currentLevel ?: return false
        if (!isStarted || isOver || isAwaitingLevelStart) {
            return false
        }
        // Matched ignoring case. A word already picked, or never to pick, is a miss.
        val remaining = remainingWords.firstOrNull { it.equals(word, ignoreCase = true) }
        val correct = remaining != null
        // Recorded before the level can advance, so "level" is the level the word was picked in.
        answer(hashMapOf("level" to level.uid, "answer" to word, "correct" to correct), correct)
        if (remaining != null) {
            remainingWords.remove(remaining)
            // Other falling copies of the word leave too, so it cannot be picked twice.
            fallingWords.removeAll { it.word.equals(remaining, ignoreCase = true) }
            if (remainingWords.isEmpty()) {
                levelCompleted()
            }
        }
        return correct
    }

    private fun levelCompleted() {
        levelIndex++
        if (levelIndex >= playableLevels.size) {
            finish()
        } else {
            announceLevel()
        }
    }

    companion object {
        const val DEFAULT_SPEED = 0.1f
        const val DEFAULT_LEVEL_SPEED_FACTOR = 0.2f
        const val DEFAULT_MAX_SPEED = 0.4f
        private const val WORDS_ON_BOARD = 5
        private const val SPAWN_INTERVAL = 0.8f
        private const val WORD_MARGIN = 0.1f

        /**
         * The words of a level as stored: a JSON array of words to pick, or of objects
         * {"text" (or "word"), "correct" (false for a wrong word)}; else a text of words separated
         * by commas, semicolons or new lines, all to pick.
         */
        @JvmStatic
        fun parseWords(words: String?): List<Word> {
            if (words.isNullOrBlank()) {
                return emptyList()
            }
            val trimmed = words.trim()
            // Valid JSON returns from inside runCatching. Invalid JSON falls through to the text
            // split, brackets included: "[a, b" gives "[a" and "b".
            if (trimmed.startsWith("[")) {
                runCatching {
                    val array = JSONArray(trimmed)
                    return (0 until array.length()).mapNotNull { index ->
                        when (val entry = array.get(index)) {
                            is JSONObject -> entry.optString("text", entry.optString("word")).takeIf { it.isNotBlank() }
                                    ?.let { Word(it.trim(), entry.optBoolean("correct", true)) }
                            else -> entry.toString().takeIf { it.isNotBlank() }?.let { Word(it.trim(), true) }
                        }
                    }
                }
            }
            // "cat; dog,\n bird" gives cat, dog and bird, all to pick.
            return trimmed.split(',', ';', '\n').map { it.trim() }.filter { it.isNotEmpty() }.map { Word(it, true) }
        }
    }
}
