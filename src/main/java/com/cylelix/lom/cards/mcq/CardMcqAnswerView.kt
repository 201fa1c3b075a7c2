/*
 * A card showing one answer's block content beside a true/false radio pair; picking a choice posts
 * an answer event. init inflates the layout into the card, binds the child views and sets the
 * corner radius. configure is then called, on every adapter bind, to apply colours, render the
 * blocks and reattach the radio listener for that answer.
 */
package com.cylelix.lom.cards.mcq

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.card.MaterialCardView
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BaseBlockList
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockElement
import com.cylelix.lom.data.model.impl.SequenceMultipleChoiceAnswer
import com.cylelix.lom.events.SequenceMultipleChoiceQuestionAnswerEvent
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData
import com.cylelix.lom.utils.configuration.StyleManager

class CardMcqAnswerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : MaterialCardView(context, attrs) {

    @BindView(R.id.answerLayout)
    lateinit var answerLayout: RadioGroup

    @BindView(com.cylelix.tom.cylelix.R.id.blockList)
    lateinit var blockList: BaseBlockList

    @BindView(R.id.trueAnswer)
    lateinit var trueAnswerButton: CardMcqAnswerButtonView

    @BindView(R.id.falseAnswer)
    lateinit var falseAnswerButton: CardMcqAnswerButtonView

    @BindView(com.cylelix.tom.cylelix.R.id.separator)
    lateinit var separator: View

    init {
        View.inflate(context, R.layout.view_mcq_answer_card, this)

        // Binding has to follow the inflate call because the target views exist only after it;
        // reading a lateinit field before binding throws.
        ButterKnife.bind(this)

        radius = resources.getDimensionPixelSize(R.dimen.mcq_answer_card_radius).toFloat()
    }

    fun configure(answerData: SequenceMultipleChoiceAnswer, assetsManager: AssetsManager, styleManager: StyleManager) {
        separator.setBackgroundColor(styleManager.colorForKey("sequence.multipleChoice.answer.separator"))

        trueAnswerButton.configure(R.drawable.ic_correct_selector,
                styleManager.colorForKey("sequence.multipleChoice.answer.true.picto"))
        falseAnswerButton.configure(R.drawable.ic_incorrect_selector,
                styleManager.colorForKey("sequence.multipleChoice.answer.false.picto"))

        blockList.also {
            it.setBackgroundColor(styleManager.colorForKey("sequence.multipleChoice.answer.background"))

            it.configureWithBlocks(
                    answerData.data.map { block ->
                        BlockElement.blockElementFromBlock(block, "sequence.multipleChoice.answer.text", styleManager)
                    },
                    0,
                    assetsManager,
                    styleManager,
                    false)
        }

        // Cards are recycled, and clearCheck reports the change with id -1. Detaching the listener
        // first stops clearCheck from posting an event for the answer this card showed before.
        answerLayout.setOnCheckedChangeListener(null)
        answerLayout.clearCheck()

        // Any checked id other than trueAnswer counts as false. The answer is correct when the
        // choice matches isCorrect: if isCorrect is false and the user picks falseAnswer,
        // answerIsCorrect is true.
        answerLayout.setOnCheckedChangeListener { _, checkedID ->
            val isTrue = checkedID == R.id.trueAnswer

            MultipleChoiceAnswerData(
                    questionID = answerData.question.uid,
                    answerID = answerData.uid,
                    userAnswer = isTrue,
                    answerIsCorrect = answerData.isCorrect == isTrue).let {
                postEvent(this@CardMcqAnswerView,
                        SequenceMultipleChoiceQuestionAnswerEvent(it))
            }
        }
    }

}
