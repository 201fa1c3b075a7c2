/*
 * A vertical row view that, in its constructor, inflates its layout, binds its text views with
 * ButterKnife, applies padding and adds a ripple. bind fills it for one question. It styles the
 * three text views and shows the 1-based question number and the text of the first question block.
 * It also shows a localized error summary with a status dot whose color depends on whether any
 * answer is wrong.
 */
package com.cylelix.lom.sequences.mcq.correction.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.CardMultipleChoiceQuestion
import com.cylelix.lom.extensions.addRipple
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

class MultipleChoiceCorrectionListItemView: LinearLayout  {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context,attrs) {

        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.view_multiple_choice_correction_list_item,this)
        // Binding must follow inflate so the @BindView fields can find the inflated children;
        // touching them before this line would throw, since they are lateinit.
        ButterKnife.bind(this)

        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.mcq_correction_item_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.mcq_correction_item_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        addRipple()
    }

    @BindView(R.id.questionNumberTextView) lateinit var questionNumberTextView: TextView
    @BindView(R.id.questionStatusTextView) lateinit var questionStatusTextView: TextView
    @BindView(R.id.questionTextView) lateinit var questionTextView: TextView


    fun bind(position: Int, question: CardMultipleChoiceQuestion, userAnswers: List<MultipleChoiceAnswerData>) {

        questionNumberTextView.style("sequence.multipleChoice.correction.item.title.text")
        questionTextView.style("sequence.multipleChoice.correction.item.content.text")
        questionStatusTextView.style("sequence.multipleChoice.correction.item.error.text")

        // Position starts at 0, so the row at position 0 fills NUMBER with 1.
        val nbQuestionParams = hashMapOf("NUMBER" to (position+1).toString())

        questionNumberTextView.text = localized("multipleChoiceQuiz.correction.questionNb", nbQuestionParams)
        // first() throws if the question has no blocks, and the cast expects that first block to
        // be a Block.
        questionTextView.styleWithParser((question.blocksQuestion.first() as Block).text, "sequence.multipleChoice.correction.item.content.text")

        // Each answer marked incorrect counts once, so three answers with one wrong give an
        // errorCount of 1; the summary text is built by the question in its training's current
        // language.
        var errorCount = userAnswers.count { answer -> !answer.answerIsCorrect }
        var nbErrorsAndLabel: String = question.getNumberOfErrorsLocalizables(errorCount, question.training.currentLanguageCode)
        questionStatusTextView.text = nbErrorsAndLabel

        // Only zero errors picks the true picto color; one or more errors picks the false one.
        val pictoKey = if (errorCount==0) "sequence.multipleChoice.answer.true.picto" else "sequence.multipleChoice.answer.false.picto"
        // The dot drawable is fetched on every bind, tinted, and then placed left of the status
        // text at its intrinsic size.
        val drawable = ContextCompat.getDrawable(context, R.drawable.correction_error_point)
        DrawableUtils.tintDrawable(drawable, StyleManager.sharedInstance().colorForKey(pictoKey))
        questionStatusTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }
}
