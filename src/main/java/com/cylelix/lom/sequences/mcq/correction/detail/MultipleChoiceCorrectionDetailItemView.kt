/*
 * Card view for one answer in the correction detail: the answer's blocks at the top, then a
 * caption for the learner's choice and one for the expected value, each with a check or cross
 * picto. The init block inflates the item layout into the card and binds its views once. bind can
 * then restyle and refill the same view for each recycled row.
 */
package com.cylelix.lom.sequences.mcq.correction.detail

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.card.MaterialCardView
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BaseBlockList
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.SequenceMultipleChoiceAnswer
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

class MultipleChoiceCorrectionDetailItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialCardView(context, attrs) {

    @BindView(R.id.blocks)
    lateinit var blockList: BaseBlockList

    @BindView(R.id.expectedAnswer)
    lateinit var expectedAnswerTextView: TextView

    @BindView(R.id.learnerAnswer)
    lateinit var learnerAnswerTextView: TextView

    init {
        // The corner radius comes from a dimension and is turned into the float the card expects;
        // elevation is set to zero below so the card draws flat.
        radius = resources.getDimensionPixelSize(R.dimen.mcq_correction_detail_answer_corner_radius).toFloat()
        inflate(context, R.layout.view_multiple_choice_correction_detail_item, this)
        // ButterKnife.bind must follow inflate, since the bound views exist only once the layout
        // has been added to this card.
        ButterKnife.bind(this)
        cardElevation = 0f
        elevation = 0f
    }

    fun bind(answer: SequenceMultipleChoiceAnswer, userAnswer: Boolean, assetsManager: AssetsManager, styleManager: StyleManager) {
        setCardBackgroundColor(styleManager.colorForKey("sequence.multipleChoice.correction.detail.answer.background"))
        learnerAnswerTextView.style("sequence.multipleChoice.correction.detail.answer.text", styleManager)
        expectedAnswerTextView.style("sequence.multipleChoice.correction.detail.answer.text", styleManager)

        // Captions are localized in the current language of the training that owns the answer's
        // question.
        val currentLanguage = answer.question.training.getCurrentLanguageCode()

        blockList.configureWithBlocks(
            answer.getData(),
            backgroundColor = 0,
            assetsManager = assetsManager,
            styleManager = styleManager,
            isTransition = false)

        learnerAnswerTextView.text = localized("AnswerCardViewController.yourAnswer.caption", currentLanguage)
        expectedAnswerTextView.text = localized("AnswerCardViewController.expectedAnswer.caption", currentLanguage)

        // The learner caption reflects the learner's boolean choice and the expected caption
        // reflects the answer's own correctness, so the two pictos can be compared side by side.
        configurePicto(userAnswer, learnerAnswerTextView, styleManager)
        configurePicto(answer.isCorrect(), expectedAnswerTextView, styleManager)
    }

    private fun configurePicto(
        answerIsCorrect: Boolean,
        caption: TextView,
        styleManager: StyleManager) {
        if (answerIsCorrect) {
            addPicto(R.drawable.ic_correct_checked,
                styleManager.colorForKey("sequence.multipleChoice.answer.true.picto"),
                caption)
        } else {
            addPicto(R.drawable.ic_incorrect_checked,
                styleManager.colorForKey("sequence.multipleChoice.answer.false.picto"),
                caption)
        }
    }

    private fun addPicto(
        @DrawableRes pictoResId: Int,
        @ColorInt pictoColor: Int,
        textView: TextView) {
        // setCompoundDrawables uses the drawable's bounds as they are, so setting them to size by
        // size is what makes the picto show at that size, right of the text; when getDrawable
        // returns null the caption shows no picto.
        val size = resources.getDimensionPixelSize(R.dimen.mcq_correction_detail_answer_size)
        val picto: Drawable? = ContextCompat.getDrawable(context, pictoResId)
        DrawableUtils.tintDrawable(picto, pictoColor)
        picto?.setBounds(0, 0, size, size)

        textView.setCompoundDrawables(null, null, picto, null)
    }
}
