/*
 * The end screen for memo-card sequences. It stores a result the same way the game end screen
 * does, but nothing in this class reads it. It always shows the retry button labelled with the
 * localized continue text and uses a fixed localized end-of-sequence title. Its description is the
 * sequence's completion text.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible

open class CardEndMemoCardsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardEndView(context, attrs, defStyleAttr) {
    var successThreshold = -1
    var questionsCount = -1
    var userScore = -1

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configure()
    }

    fun configureWithResult(successThreshold: Int, questionsCount: Int, userScore: Int) {
        this.successThreshold = successThreshold
        this.questionsCount = questionsCount
        this.userScore = userScore
    }

    override fun configureRetryButton() {
        val retryButton = findViewById<MaterialButton>(R.id.retryButton)
        retryButton.styleMaterial("buttonBordered", styleManager, localized("globals.continue", trainingLanguage))
        // Unlike the game end screen, this button is shown whatever the score, and despite its
        // continue label it calls onRetryClick.
        retryButton.setOnClickListener { onRetryClick() }
        retryButton.visible()
    }

    override fun getTitle(): String {
        return localized("SequenceEndViewController.sequenceEnd.caption", trainingLanguage)
    }

    override fun getDescription(): String {
        // The description is always the sequence's completion text (none when it has none), with
        // no localized default.
        return sequence.sequenceCompletion ?: ""
    }
}
