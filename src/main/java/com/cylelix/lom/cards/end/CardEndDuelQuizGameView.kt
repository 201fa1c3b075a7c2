/*
 * A duel variant of the quiz end screen. On attach it configures the view and then replaces the
 * content area with a duel result view built from the quiz manager and the sequence. Like the duel
 * creation screen, it hides the next-activity texts and the secondary button and offers only a
 * localized back button that calls onBackClick.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.quizManager.QuizManagerDuel
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.sequences.quiz.result.QuizGameDuelResultView

open class CardEndDuelQuizGameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardEndQuizGameView(context, attrs, defStyleAttr) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configure()
        // Runs after configure() so that the result view is added last.
        refreshResult()
    }

    private fun refreshResult() {
        val contentLayout = findViewById<LinearLayout>(R.id.contentLayout)
        // The layout is cleared on each call, so attaching again does not stack a second result
        // view.
        contentLayout.removeAllViews()
        val resultView = QuizGameDuelResultView(context)
        // Both casts are unchecked: the quiz manager must be a QuizManagerDuel and the sequence a
        // SequenceQuiz, or attaching throws ClassCastException.
        resultView.configureWithQuizManager(quizManager as QuizManagerDuel, sequence as SequenceQuiz)
        contentLayout.addView(resultView)
        contentLayout.visible()
    }

    override fun configureBottomTexts() {
        findViewById<LinearLayout>(R.id.nextActivityLayout).gone()
    }

    override fun configurePrimaryButton() {
        val primaryButton = findViewById<MaterialButton>(R.id.primaryButton)
        primaryButton.styleMaterial("button", styleManager, localized("globals.back", trainingLanguage))
        primaryButton.setOnClickListener { onBackClick() }
    }

    override fun configureSecondaryButton() {
        findViewById<MaterialButton>(R.id.secondaryButton).gone()
    }
}
