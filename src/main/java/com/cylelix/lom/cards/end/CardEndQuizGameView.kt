/*
 * Shows the end card of a quiz challenge, with title, description, success state and correction
 * all taken from a QuizManager. configureWithQuizManager must be called before configure() runs,
 * and configure() runs on attach. Reading the lateinit quizManager earlier throws
 * UninitializedPropertyAccessException. The correction button opens a QuizCorrectionFragment that
 * shares the same manager. Navigation and back are sent as events on the default EventBus.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.data.model.SequenceCorrection
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.quizManager.QuizManager
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.events.SequenceBackToTrainingPathEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment
import org.greenrobot.eventbus.EventBus

open class CardEndQuizGameView : CardEndGameView {

    /**
     * Source of the score, success, perfect state and answered questions. It must be set before
     * the card is configured.
     */
    lateinit var quizManager: QuizManager

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configure()
    }

    fun configureWithQuizManager(quizManager: QuizManager) {
        this.quizManager = quizManager
    }

    override fun configureCorrectionButton() {
        val correctionButton = findViewById<MaterialButton>(R.id.correctionButton)
        // The button shows only when all three checks pass: the sequence implements
        // SequenceCorrection, correction is enabled, and at least one question has been answered.
        if (sequence is SequenceCorrection && (sequence as SequenceCorrection).isCorrectionEnabled && quizManager.answeredQuestions.isNotEmpty()) {
            correctionButton.styleMaterial("buttonBordered", styleManager, "globals.correction".localized(trainingLanguage))
            correctionButton.setOnClickListener {
                waitForMessageQueueEmptiness { onCorrectionClick() }
            }
            correctionButton.visible()
        } else {
            correctionButton.gone()
        }
    }

    override fun getTitle(): String {
        return sequence.sequenceCompletionTitle ?: "globals.challenge.title".localized(trainingLanguage)
    }

    override fun getDescription(): String {
        // The score chooses the plural form of the key. Example: 0 gives the zero key and 1 gives
        // the one key. 7, or any negative value, gives the many key with POINTS set to "7" or that
        // value.
        val titleKey = when (quizManager.computedUserScore) {
            0 -> "SequenceQuizChallengeDuelCreationEndViewController.result.zero.caption"
            1 -> "SequenceQuizChallengeDuelCreationEndViewController.result.one.caption"
            else -> "SequenceQuizChallengeDuelCreationEndViewController.result.many.caption"
        }
        val replacements = hashMapOf("POINTS" to quizManager.computedUserScore.toString())
        return titleKey.localized(replacements, trainingLanguage)
    }

    /**
     * Success and perfect state come from the quiz manager, not from the inherited result setup.
     */
    override fun challengeSucceeded(): Boolean {
        return quizManager.userDidSucceed()
    }

    override fun challengePerfect(): Boolean {
        return quizManager.isPerfect
    }

    override fun onCorrectionClick() {
        QuizCorrectionFragment.newInstance(sequence as SequenceQuiz).let {
            // The correction screen reuses this manager, so it shows the answers recorded in this
            // run.
            it.configureWithQuizManager(quizManager)
            EventBus.getDefault().post(NavigationEvent.addNavigationEvent(it))
        }
    }

    /**
     * Posts a return to the training path instead of running the inherited back action.
     */
    override fun onBackClick() {
        EventBus.getDefault().post(SequenceBackToTrainingPathEvent())
    }
}
