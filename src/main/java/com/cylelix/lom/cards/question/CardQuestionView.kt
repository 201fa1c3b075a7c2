/*
 * Builds one of three answer inputs from the bound card: button lines, a slider with a Validate
 * button, or an open text field. configure first fills the optional question blocks and question
 * text. It then hides and empties every input before picking one, so a reused view never keeps the
 * previous card's inputs. Buttons and the slider's Validate both end in answer, which posts
 * UserDidAnswerEvent, while the open text posts UserDidAnswerTextEvent itself. Every caption is
 * the answer text with its markup removed by answerCaption.
 */
package com.cylelix.lom.cards.question

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import butterknife.BindView
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BaseBlockList
import com.cylelix.lom.cards.CardView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardQuiz
import com.cylelix.lom.data.model.impl.CardSurvey
import com.cylelix.lom.data.types.CardQuizLayoutType
import com.cylelix.lom.data.types.CardSurveyLayoutType
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.markupParser.MarkupParser
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * A question card, quiz and survey cards: the question, then its answers as one button each, or on
 * a slider validated with a button, or as an open text (survey). Answering posts
 * UserDidAnswerEvent with the chosen answer block (UserDidAnswerTextEvent for an open text); the
 * screen decides what comes next.
 */
class CardQuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    /**
     * The learner chose userAnswer, an answer block of card. Its value holds what the answer is
     * worth, as a list of maps (e.g. "points" for a "profile" or a "theme").
     */
    class UserDidAnswerEvent(val card: Card, val userAnswer: Block)

    /**
     * The learner answered card, an open text survey card, with text.
     */
    class UserDidAnswerTextEvent(val card: Card, val text: String)

    @BindView(R.id.questionBlockList)
    lateinit var questionBlockList: BaseBlockList

    @BindView(R.id.questionTextView)
    lateinit var questionTextView: TextView

    @BindView(R.id.answersLayout)
    lateinit var answersLayout: LinearLayout

    @BindView(R.id.sliderLayout)
    lateinit var sliderLayout: LinearLayout

    @BindView(R.id.sliderValueTextView)
    lateinit var sliderValueTextView: TextView

    @BindView(R.id.answerSlider)
    lateinit var answerSlider: SeekBar

    @BindView(R.id.openTextEditText)
    lateinit var openTextEditText: EditText

    @BindView(R.id.validateButton)
    lateinit var validateButton: MaterialButton

    override fun getLayoutResource(): Int = R.layout.view_card_question

    override fun configureStyle(styleManager: StyleManager) {
        super.configureStyle(styleManager)
        questionTextView.style("sequence.cards.body.text", styleManager)
        sliderValueTextView.style("sequence.cards.body.text", styleManager)
        openTextEditText.style("sequence.cards.body.text", styleManager)
        validateButton.styleMaterial("button", styleManager, "globals.validate".localized(trainingLanguage))
    }

    override fun configure() {
        val card = card
        // Only quiz cards carry question blocks; for any other card the empty list hides the block
        // list.
        val questionBlocks = if (card is CardQuiz) card.blocksQuestion.list() else emptyList()
        questionBlockList.visibleIf(questionBlocks.isNotEmpty())
        questionBlockList.configureWithBlocks(questionBlocks, styleManager.colorForKey("sequence.cards.background"),
                AssetsManager.forTraining(card.training), styleManager, false)

        // Quizzes and surveys use their question, other cards their title; a null or empty result
        // hides the text view.
        val question = when (card) {
            is CardQuiz -> card.question
            is CardSurvey -> card.question
            else -> card.title
        }
        questionTextView.visibleIf(!question.isNullOrEmpty())
        questionTextView.styleWithParser(question, "sequence.cards.body.text", styleManager)

        val answers = when (card) {
            is CardQuiz -> card.blocksAnswers.list()
            is CardSurvey -> card.blocksAnswers.list()
            else -> emptyList()
        }
        // All inputs are reset here so the branch below shows only the one it needs; otherwise
        // views and listeners from a previous bind would stay visible.
        answersLayout.removeAllViews()
        answersLayout.gone()
        sliderLayout.gone()
        openTextEditText.gone()
        validateButton.gone()
        // Order matters: an open-text survey is caught first, so every other survey becomes a
        // slider whatever its layout type. A quiz uses the slider only for the SLIDER layout, and
        // everything else gets button lines.
        when {
            card is CardSurvey && card.layoutType() == CardSurveyLayoutType.OPEN_TEXT -> configureOpenText()
            card is CardSurvey || (card is CardQuiz && card.layoutType() == CardQuizLayoutType.SLIDER) -> configureSlider(answers)
            else -> configureLines(answers)
        }
    }

    private fun configureLines(answers: List<Block>) {
        answersLayout.visible()
        // Every button gets this top margin, the first one included, so the gap also separates the
        // list from what sits above it.
        val spacing = resources.getDimensionPixelSize(R.dimen.card_answer_spacing)
        answers.forEach { answer ->
            val button = MaterialButton(context)
            button.styleMaterial("buttonBordered", styleManager, answerCaption(answer))
            button.setOnClickListener { answer(answer) }
            answersLayout.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = spacing
            })
        }
    }

    /**
     * One slider step per answer, in their order; Validate answers with the step shown.
     */
    private fun configureSlider(answers: List<Block>) {
        // Returning here keeps max from becoming -1; the slider and Validate stay hidden from the
        // reset in configure.
        if (answers.isEmpty()) {
            return
        }
        sliderLayout.visible()
        validateButton.visible()
        // Progress runs from 0 to max, so with 3 answers max is 2 and progress 1 picks answers[1].
        answerSlider.max = answers.size - 1
        answerSlider.progress = 0
        sliderValueTextView.text = answerCaption(answers[0])
        answerSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for drags and programmatic changes alike, so the caption always names the
                // step shown.
                sliderValueTextView.text = answerCaption(answers[progress])
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The slider is read when Validate is tapped, so the answer is the step shown at that
        // moment.
        validateButton.setOnClickListener { answer(answers[answerSlider.progress]) }
    }

    private fun configureOpenText() {
        openTextEditText.visible()
        // Clears any text left from a previous bind.
        openTextEditText.setText("")
        validateButton.visible()
        validateButton.setOnClickListener {
            val text = openTextEditText.text.toString().trim()
            // Blank or whitespace-only text posts nothing, and the field keeps what was typed.
            if (text.isNotEmpty()) {
                postEvent(UserDidAnswerTextEvent(card, text))
            }
        }
    }

    private fun answerCaption(answer: Block): String = MarkupParser.textWithoutMarkupsAndSpans(answer.text)

    /**
     * Each call posts one event carrying the card bound at that moment.
     */
    fun answer(answer: Block) {
        postEvent(UserDidAnswerEvent(card, answer))
    }

}
