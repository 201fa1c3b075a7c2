/*
 * The base end screen for scored sequences. configureWithResult stores the threshold, question
 * count and score, and both result checks compare them. The result picks the picto, shows the
 * retry button only on failure, and chooses among the perfect, success and failure texts; each
 * text comes from the sequence's own conclusion or a localized default. A correction button
 * appears only for sequences implementing SequenceCorrection with correction enabled, and its
 * click goes to onCorrectionClick, which subclasses override.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.data.model.SequenceCorrection
import com.cylelix.lom.data.model.SequenceGame
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.utils.DrawableUtils

open class CardEndGameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardEndView(context, attrs, defStyleAttr) {
    /**
     * All three stay -1 until configureWithResult runs. Because -1 >= -1 and -1 == -1, an
     * unconfigured view reads as both succeeded and perfect.
     */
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

    override fun configurePicto() {
        val resourceId = (if (challengeSucceeded()) R.drawable.ic_activity_succeeded else R.drawable.ic_activity_failed)
        val drawable = ContextCompat.getDrawable(context, resourceId)
        // Both pictos get the same tint, taken from the sequence.conclusion.picto style key.
        DrawableUtils.tintDrawable(drawable, styleManager.colorForKey("sequence.conclusion.picto"))
        findViewById<ImageView>(R.id.pictoImageView).setImageDrawable(drawable)
    }

    override fun configureRetryButton() {
        val retryButton = findViewById<MaterialButton>(R.id.retryButton)
        retryButton.styleMaterial("buttonBordered", styleManager, localized("globals.retry", trainingLanguage))
        retryButton.visibleIf(!challengeSucceeded())
        retryButton.setOnClickListener { onRetryClick() }
    }

    override fun configureCorrectionButton() {
        val correctionButton = findViewById<MaterialButton>(R.id.correctionButton)
        // A sequence that does not implement SequenceCorrection yields null here, which hides the
        // button.
        val correctionSequence = sequence as? SequenceCorrection
        if (correctionSequence != null && correctionSequence.isCorrectionEnabled) {
            correctionButton.styleMaterial("buttonBordered", styleManager, localized("globals.correction", trainingLanguage))
            correctionButton.setOnClickListener { onCorrectionClick() }
            correctionButton.visible()
        } else {
            correctionButton.gone()
        }
    }

    override fun getTitle(): String {
        return sequence.sequenceCompletionTitle ?: localized("globals.challenge.title", trainingLanguage)
    }

    override fun getDescription(): String {
        // Perfect is checked first, so a full score shows the perfect text rather than the success
        // text. With threshold 7 of 10 questions, score 10 gives perfect, 8 gives success and 5
        // gives failure.
        return if (challengePerfect()) getPerfectMessage() else if (challengeSucceeded()) getSuccessMessage() else getFailureMessage()
    }

    /**
     * Unchecked cast: if the sequence is not a SequenceGame, building the description throws
     * ClassCastException.
     */
    open fun getSuccessMessage(): String = (sequence as SequenceGame).sequenceConclusionSuccess
            ?: localized("globals.challenge.success.message", trainingLanguage)

    open fun getPerfectMessage(): String = (sequence as SequenceGame).sequenceConclusionPerfect
            ?: localized("globals.challenge.perfect.message", trainingLanguage)

    open fun getFailureMessage(): String = (sequence as SequenceGame).sequenceConclusionFailure
            ?: localized("globals.challenge.failure.message", trainingLanguage)

    /**
     * Meeting the threshold exactly counts as success, so score 7 with threshold 7 passes.
     */
    open fun challengeSucceeded(): Boolean = userScore >= successThreshold

    open fun challengePerfect(): Boolean = userScore == questionsCount

    open fun onCorrectionClick() {
        // does nothing by default
    }
}
