package com.cylelix.lom.cards.situation

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BaseBlockList
import com.cylelix.lom.cards.CardView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.CardSituation
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.markupParser.MarkupParser
import com.cylelix.lom.sequences.trainingGame.TrainingGameManager
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * A situation of a training game: the case and its answers. Choosing an answer records it in the
 * game (trainingGameManager), tells the listener (the game screen), locks the answers and shows
 * the situation's comment with a Continue button, which tells the listener again. A situation the
 * game already has an answer for shows that answer.
 */
class CardSituationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    interface Listener {
        fun situationDidSelectAnswer(view: CardSituationView, situation: CardSituation, answer: Block)
        fun situationDidComplete(view: CardSituationView, situation: CardSituation)
    }

    @BindView(R.id.situationTextView)
    lateinit var situationTextView: TextView

    @BindView(R.id.answersLayout)
    lateinit var answersLayout: LinearLayout

    @BindView(R.id.commentBlockList)
    lateinit var commentBlockList: BaseBlockList

    @BindView(R.id.continueButton)
    lateinit var continueButton: MaterialButton

    /**
     * False until the first configure; before then card may be unset, so the setter only stores
     * the game.
     */
    private var configured = false

    /**
     * The game the situation is played in; set after bind, it shows the answer the game already
     * has for the situation.
     */
    var trainingGameManager: TrainingGameManager? = null
        set(value) {
            field = value
            // Once an answer is shown, setting the game again does not replace it.
            if (configured && selectedAnswer == null) {
                value?.answerForSituation(card)?.let { showAnswered(it.answer) }
            }
        }

    var listener: Listener? = null

    /**
     * The answer chosen, null until the learner answers.
     */
    var selectedAnswer: Block? = null
        private set

    override fun getLayoutResource(): Int = R.layout.view_card_situation

    override fun configureStyle(styleManager: StyleManager) {
        super.configureStyle(styleManager)
        situationTextView.style("sequence.cards.body.text", styleManager)
        continueButton.styleMaterial("button", styleManager, "globals.continue".localized(trainingLanguage))
    }

    override fun configure() {
        val situation = card as CardSituation
        situationTextView.styleWithParser(situation.situation, "sequence.cards.body.text", styleManager)
        commentBlockList.gone()
        continueButton.gone()
        answersLayout.removeAllViews()
        val spacing = resources.getDimensionPixelSize(R.dimen.card_answer_spacing)
        situation.blocksAnswers.forEach { answer ->
            val button = MaterialButton(context)
            button.styleMaterial("buttonBordered", styleManager, MarkupParser.textWithoutMarkupsAndSpans(answer.text))
            button.setOnClickListener { selectAnswer(answer) }
            answersLayout.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = spacing
            })
        }
        // Tells the listener on every tap of Continue.
        continueButton.setOnClickListener { listener?.situationDidComplete(this, situation) }
        // Reset before the game is asked, so a reused view starts unanswered with enabled buttons
        // rebuilt above.
        selectedAnswer = null
        configured = true
        // An answer the game already holds is shown without recording it again and without calling
        // the listener.
        trainingGameManager?.answerForSituation(situation)?.let { showAnswered(it.answer) }
    }

    /**
     * A situation is answered once: the answers are locked afterwards.
     */
    fun selectAnswer(answer: Block) {
        // Ignores any answer after the first, including one that came from the game.
        if (selectedAnswer != null) {
            return
        }
        val situation = card as CardSituation
        // Recorded before the view locks and before the listener is called; with no game set, the
        // answer is only shown.
        trainingGameManager?.answerSituation(situation, answer)
        showAnswered(answer)
        listener?.situationDidSelectAnswer(this, situation, answer)
    }

    private fun showAnswered(answer: Block) {
        selectedAnswer = answer
        for (index in 0 until answersLayout.childCount) {
            // Every answer button is disabled, including the chosen one.
            answersLayout.getChildAt(index).isEnabled = false
        }
        val situation = card as CardSituation
        val comment = situation.blocksComment.list()
        // Without comment blocks, only Continue appears.
        if (comment.isNotEmpty()) {
            commentBlockList.configureWithBlocks(comment, styleManager.colorForKey("sequence.cards.background"),
                    AssetsManager.forTraining(card.training), styleManager, false)
            commentBlockList.visible()
        }
        continueButton.visible()
    }
}
