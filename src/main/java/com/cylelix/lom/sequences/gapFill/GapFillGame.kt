package com.cylelix.lom.sequences.gapFill

import com.badlogic.gdx.backends.android.SequenceGameBoard
import kotlin.random.Random

/**
 * The rules of a gap fill game. A sentence is shown with its gaps ("Start the meeting with
 * [good news]." has one gap, whose word is "good news"; "[a|b|c]" gives the word a and two wrong
 * words of its own). Words drift across the board from right to left: the word of the current gap
 * among wrong ones (the words of the other gaps). Touching the right word fills the gap; a wrong
 * word is a miss and leaves the board for a while. When a sentence is full the next one comes (all
 * of them in turn, again from the first when needed). The game is won with [successThreshold]
 * gaps filled, and lost when the [duration] runs out first.
 */
class GapFillGame(
        sentences: List<Sentence>,
        private val successThreshold: Int,
        override val duration: Float,
        /**
         * Board widths a word drifts in a second.
         */
        private val speed: Float = DEFAULT_SPEED,
        private val random: Random = Random.Default
) : SequenceGameBoard() {

    /**
     * A sentence of the sequence as written, with its bracketed gaps.
     */
    class Sentence(val uid: String, val text: String)

    /**
     * The word to find, and the wrong words written after it with "|".
     */
    class Gap(val word: String, val wrongWords: List<String>)

    /**
     * A sentence split into its texts and gaps.
     */
    class ParsedSentence(val uid: String, val parts: List<Any>) {
        /**
         * Texts are Strings and gaps are Gaps, kept in sentence order.
         */
        val gaps: List<Gap> = parts.filterIsInstance<Gap>()
    }

    private class DriftingWord(val id: String, val word: String, var x: Float, val y: Float, var hiddenTime: Float = 0f)

    /**
     * Sentences without a gap are dropped, so sentenceIndex counts only playable sentences.
     */
    val sentences: List<ParsedSentence> = sentences.map { parse(it) }.filter { it.gaps.isNotEmpty() }

    private var sentenceIndex = 0
    private var gapIndex = 0
    private var wordsCounter = 0
    private val words = mutableListOf<DriftingWord>()

    val currentSentence: ParsedSentence?
        get() = sentences.getOrNull(sentenceIndex)

    val currentGap: Gap?
        get() = currentSentence?.gaps?.getOrNull(gapIndex)

    /**
     * The current sentence: the gaps already filled show their word, the others a blank.
     */
    override val headerText: String
        get() {
            val sentence = currentSentence ?: return ""
            var index = 0
            // index counts the gaps met so far, and those before gapIndex are filled. With
            // gapIndex 1, "A [x] B [y]" shows "A x B _____".
            return sentence.parts.joinToString("") { part ->
                if (part is Gap) {
                    (if (index++ < gapIndex) part.word else BLANK)
                } else {
                    part as String
                }
            }
        }

    /**
     * Hidden words are left out, so they are neither drawn nor touchable.
     */
    override fun items(): List<Item> = words.filter { it.hiddenTime <= 0f }.map { Item(it.id, it.word, null, it.x, it.y) }

    override fun onStart() {
        showGapWords()
    }

    override fun hasNothingToPlay(): Boolean = sentences.isEmpty()

    override fun onUpdate(delta: Float) {
        for (word in words) {
            // A hidden word stands still until its hidden time runs out.
            if (word.hiddenTime > 0f) {
                word.hiddenTime -= delta
                continue
            }
            word.x -= speed * delta
            // Once a word is WORD_MARGIN past the left edge, it comes back WORD_MARGIN beyond the
            // right edge, at x 1.2.
            if (word.x < -WORD_MARGIN) {
                word.x = 1f + WORD_MARGIN
            }
        }
    }

    override fun onItemTouched(itemId: String) {
        // A touch on a hidden or unknown word does nothing.
        val word = words.firstOrNull { it.id == itemId && it.hiddenTime <= 0f } ?: return
        // A wrong word is hidden only while the game goes on.
        if (!pickWord(word.word) && !isOver) {
            // A wrong word leaves the board for a while.
            word.hiddenTime = WRONG_WORD_HIDDEN_TIME
        }
    }

    /**
     * Gives [word] for the current gap; returns whether it is the gap's word.
     */
    fun pickWord(word: String): Boolean {
        if (!isStarted || isOver) {
            return false
        }
        val sentence = currentSentence ?: return false
        val gap = currentGap ?: return false
        val correct = sameWord(word, gap.word)
        // Every pick, right or wrong, is reported with the sentence uid, the gap index and the
        // word given.
        answer(hashMapOf(
                "sentence" to sentence.uid,
                "gap" to gapIndex,
                "answer" to word,
                "correct" to correct), correct)
        if (correct && !isOver) {
            nextGap()
        }
        return correct
    }

    private fun nextGap() {
        // The threshold is checked after each right word, so the game ends on the gap that reaches
        // it. A threshold of 0 or less means no threshold.
        if (successThreshold > 0 && score >= successThreshold) {
            finish()
            return
        }
        gapIndex++
        if (gapIndex >= currentSentence!!.gaps.size) {
            gapIndex = 0
            sentenceIndex++
            if (sentenceIndex >= sentences.size) {
                if (successThreshold <= 0) {
                    // Without a threshold, one round of the sentences is the game.
                    finish()
                    return
                }
                // With a threshold, the sentences start again from the first.
                sentenceIndex = 0
            }
        }
        showGapWords()
    }

    /**
     * Puts the words of the current gap on the board: its word among up to three wrong ones, one
     * per lane, spread across the width.
     */
    private fun showGapWords() {
        val gap = currentGap ?: return
        // The candidates are the gap's own wrong words, then the word of every gap. The gap's word
        // and case-insensitive duplicates are dropped, and at most three are picked at random.
        val wrongWords = (gap.wrongWords + sentences.flatMap { it.gaps }.map { it.word })
                .filter { !sameWord(it, gap.word) }
                .distinctBy { it.lowercase() }
                .shuffled(random)
                .take(WORDS_ON_BOARD - 1)
        val boardWords = (wrongWords + gap.word).shuffled(random)
        words.clear()
        boardWords.forEachIndexed { lane, word ->
            val y = (lane + 1f) / (boardWords.size + 1f)
            // Start positions are staggered (x is 1, 0.75, 0.5 and 0.25 with 4 words).
            // wordsCounter keeps the ids unique from one gap to the next.
            words.add(DriftingWord("word${wordsCounter++}", word, 1f - lane.toFloat() / boardWords.size, y))
        }
    }

    companion object {
        const val DEFAULT_SPEED = 0.12f
        const val BLANK = "_____"
        private const val WORDS_ON_BOARD = 4
        private const val WORD_MARGIN = 0.2f
        private const val WRONG_WORD_HIDDEN_TIME = 1.5f
        /**
         * Captures what is inside a pair of brackets, without "]": "[a|b]" gives "a|b".
         */
        private val GAP_PATTERN = Regex("\\[([^\\]]*)]")

        /**
         * Trimmed and compared case-insensitively, so " Good " matches "good".
         */
        private fun sameWord(first: String, second: String) = first.trim().equals(second.trim(), ignoreCase = true)

        /**
         * Splits a sentence into texts and gaps.
         */
        @JvmStatic
        fun parse(sentence: Sentence): ParsedSentence {
            val parts = mutableListOf<Any>()
            var last = 0
            for (match in GAP_PATTERN.findAll(sentence.text)) {
                if (match.range.first > last) {
                    parts.add(sentence.text.substring(last, match.range.first))
                }
                // Empty choices are dropped, so "[]" or "[ | ]" gives no gap.
                val choices = match.groupValues[1].split("|").map { it.trim() }.filter { it.isNotEmpty() }
                if (choices.isNotEmpty()) {
                    parts.add(Gap(choices.first(), choices.drop(1)))
                }
                // The bracketed text never stays as text, even when it gives no gap.
                last = match.range.last + 1
            }
            if (last < sentence.text.length) {
                parts.add(sentence.text.substring(last))
            }
            return ParsedSentence(sentence.uid, parts)
        }
    }
}
