/*
 * Shows the conclusion card for a survey on top of the base end card. The title and description
 * come from the sequence, with localized fallbacks. A bordered retry button is added that posts
 * SequenceSurveyReviewedEvent when tapped. configureWithResult only stores the three counts and
 * does not redraw anything.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.events.SequenceSurveyReviewedEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import org.greenrobot.eventbus.EventBus

/**
 * Survey conclusion as an interactive card
 */
open class CardEndSurveyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): CardEndView(context, attrs, defStyleAttr) {

    /**
     * Each count stays at -1 until configureWithResult assigns it.
     */
    var successThreshold = -1
    var questionsCount = -1
    var userScore = -1

    // MARK: Lifecyle
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configure()
    }

    // MARK: Event management
    fun configureWithResult(successThreshold: Int, questionsCount: Int, userScore: Int) {
        this.successThreshold = successThreshold
        this.questionsCount = questionsCount
        this.userScore = userScore
    }

    // MARK: UI Management
    override fun configureRetryButton() {
        val retryButton = findViewById<MaterialButton>(R.id.retryButton)
        // The button is always styled, wired and made visible, whatever the score values are.
        retryButton.styleMaterial("buttonBordered", styleManager, "SequenceSurveyViewController.restartButton.title".localized(trainingLanguage))
        retryButton.setOnClickListener {
            waitForMessageQueueEmptiness { onRetryClick() }
        }
        retryButton.visible()
    }

    /**
     * A completion text set on the sequence wins over the localized defaults, here and in
     * getDescription.
     */
    override fun getTitle(): String = sequence.sequenceCompletionTitle ?: "SequenceEndViewController.sequenceEnd.caption".localized(trainingLanguage)

    override fun getDescription(): String = sequence.sequenceCompletion ?: "SequenceSurveyViewController.completion.message".localized(trainingLanguage)

    override fun onRetryClick() {
        // The event carries no payload, so subscribers cannot tell which card posted it.
        EventBus.getDefault().post(SequenceSurveyReviewedEvent())
    }
}
