/*
 * Inflates the correction row layout into itself, adds padding and a ripple, and keeps its four
 * text views. bind then fills them for one row each time the adapter binds a position. It styles
 * each text from the multiple choice correction keys of the StyleManager and localizes the
 * question number in the given language.
 */
package com.cylelix.lom.sequences.quiz.correction

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cylelix.lom.R
import com.cylelix.lom.extensions.addRipple
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * One row of a quiz or challenge correction: the question number and text, then the learner's
 * answer with a right or wrong dot, and the right answer when his was wrong. Styled like the rows of
 * the multiple choice quiz's correction.
 */
class CorrectionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * What a row shows; [userAnswer] is null for a question not answered in time.
     */
    class Row(val question: String, val userAnswer: String?, val rightAnswer: String?, val correct: Boolean)

    private val questionNumberTextView: TextView
    private val questionTextView: TextView
    private val questionStatusTextView: TextView
    private val rightAnswerTextView: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_sequence_correction_item, this)
        questionNumberTextView = findViewById(R.id.correctionQuestionNumberTextView)
        questionTextView = findViewById(R.id.correctionQuestionTextView)
        questionStatusTextView = findViewById(R.id.correctionAnswerTextView)
        rightAnswerTextView = findViewById(R.id.correctionRightAnswerTextView)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.mcq_correction_item_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.mcq_correction_item_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        addRipple()
    }

    /**
     * Every view is set on each call, visibility included, because a RecyclerView hands the same
     * view to other rows as it scrolls.
     */
    fun bind(position: Int, row: Row, styleManager: StyleManager, language: String) {
        questionNumberTextView.style("sequence.multipleChoice.correction.item.title.text", styleManager)
        questionStatusTextView.style("sequence.multipleChoice.correction.item.error.text", styleManager)
        rightAnswerTextView.style("sequence.multipleChoice.correction.item.content.text", styleManager)

        // Positions count from 0, so the first row gets NUMBER "1".
        questionNumberTextView.text = "multipleChoiceQuiz.correction.questionNb".localized(hashMapOf("NUMBER" to (position + 1).toString()), language)
        questionTextView.styleWithParser(row.question, "sequence.multipleChoice.correction.item.content.text", styleManager)
        // Without a user answer the row shows "---" in its place; the dot beside it still follows
        // the correct flag.
        questionStatusTextView.text = row.userAnswer ?: "---"

        // The same dot drawable serves both outcomes; only its tint, the true or false picto
        // colour, tells them apart.
        val pictoKey = if (row.correct) "sequence.multipleChoice.answer.true.picto" else "sequence.multipleChoice.answer.false.picto"
        val drawable = ContextCompat.getDrawable(context, R.drawable.correction_error_point)
        DrawableUtils.tintDrawable(drawable, styleManager.colorForKey(pictoKey))
        questionStatusTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        // The right answer is shown only for a wrong answer whose right answer is known. Both
        // branches set visibility, so a reused view does not keep the state of its previous row.
        if (row.correct || row.rightAnswer == null) {
            rightAnswerTextView.gone()
        } else {
            rightAnswerTextView.text = row.rightAnswer
            rightAnswerTextView.visible()
        }
    }
}
