/*
 * Shows the introduction screen for a training sequence. It has a title, a description and a start
 * button, styled from the sequence's StyleManager, with an optional cover image behind a gradient
 * overlay. Each public configureWith method picks a title and description, falls back to localized
 * defaults when the sequence leaves them null or empty, and passes them to configureIntroduction
 * together with a flag for whether a countdown runs before the start. Pressing start either tells
 * the listener at once, or swaps the introduction for a countdown, posts a StartCountdownEvent and
 * tells the listener when the countdown ends. The button does nothing until a configureWith method
 * has run, because the click handler is set there.
 */
package com.cylelix.lom.sequences.introduction

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceChallenge
import com.cylelix.lom.data.model.impl.SequenceGapFill
import com.cylelix.lom.data.model.impl.SequenceMultipleChoice
import com.cylelix.lom.data.model.impl.SequenceProfiling
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment
import com.cylelix.lom.data.model.impl.SequenceSurvey
import com.cylelix.lom.data.model.impl.SequenceSushiGame
import com.cylelix.lom.data.model.impl.SequenceTrainingGame
import com.cylelix.lom.data.model.impl.SequenceWordsPicker
import com.cylelix.lom.data.model.impl.SequenceWordsPool
import com.cylelix.lom.events.StartCountdownEvent
import com.cylelix.lom.extensions.invisible
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.CountdownView
import kotlinx.android.synthetic.main.view_sequence_introduction.view.*

import org.greenrobot.eventbus.EventBus

/**
 * JvmOverloads creates the one-, two- and three-argument constructors, so the view can be built in
 * code or inflated from XML.
 */
class SequenceIntroductionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Gets sequenceIntroductionCompleted when the user finishes the introduction. If it is null,
     * completion is silently dropped by the safe call.
     */
    var listener: Listener? = null
    /**
     * Written by configureIntroduction and read only when start is clicked. It stays false until a
     * configureWith method runs.
     */
    private var hasCountdown: Boolean = false

    init {
        // Inflates the layout into this FrameLayout itself, so the synthetic view references used
        // below are children of this view.
        View.inflate(context, R.layout.view_sequence_introduction, this)
    }

    /**
     * Shared setup behind every configureWith method. It resets visibility so the countdown is
     * hidden and the introduction is shown, then sets up the countdown, picks the cover or
     * no-cover styling, and wires the start button.
     */
    private fun configureIntroduction(sequence: Sequence, title: String, description: String, hasCountdown: Boolean) {
        val styleManager = StyleManager.styleManagerForSequence(sequence)
        setBackgroundColor(styleManager.colorForKey("sequence.intro.background"))

        countDownView.invisible()
        introductionLayout.visible()

        // The countdown starts from 3 and ends on a "go" caption localized with
        // sequence.trainingLanguage. When it finishes it calls startChallenge, so the listener is
        // told only after the last tick. Individual ticks are ignored.
        countDownView.configure(
                styleManager,
                "sequence.intro.countdown.text",
                "countdown",
                3,
                "QuizChallengeViewController.go.caption".localized(sequence.trainingLanguage),
                object : CountdownView.CountdownListener {
                    override fun onCountdownOver() {
                        startChallenge()
                    }

                    override fun onCountdownTick(value: Int) {}
                })
        // A null or empty image path takes the no-cover branch. Any other value is handed to the
        // image loader as it is.
        if (sequence.coaching.image.isNullOrEmpty()) {
            configureWithoutBackgroundImage(styleManager, sequence, title, description)
        } else
            configureWithBackgroundImage(styleManager, sequence, title, description)

        // Stored as a field so startSequence can read it later, at click time.
        this.hasCountdown = hasCountdown

        // Setting the listener again replaces the old one, so configuring the view twice leaves a
        // single handler.
        startButton.setOnClickListener { startSequence() }
    }

    /**
     * Loads the cover from the training's assets into backgroundImageView. It then paints
     * introductionLayout with a bottom-to-top gradient between the two withCover overlay colors,
     * and styles the button and texts with the withCover keys.
     */
    private fun configureWithBackgroundImage(styleManager: StyleManager, sequence: Sequence, title: String, description: String) {
        AssetsManager.forTraining(sequence.training).setImageFromFileFresco(sequence.coaching.image, backgroundImageView)
        introductionLayout.background = DrawableUtils.getGradientDrawable(
                styleManager.colorForKey("sequence.intro.withCover.overlay.start"),
                styleManager.colorForKey("sequence.intro.withCover.overlay.end"),
                GradientDrawable.Orientation.BOTTOM_TOP)
        // The button caption is localized with training.currentLanguageCode, while the countdown
        // caption uses sequence.trainingLanguage.
        styleManager.configureMaterialButton(startButton, "globals.start".localized(sequence.training.currentLanguageCode), "sequence.intro.withCover.button")
        titleTextView.styleWithParser(title.upperCased(), "sequence.intro.withCover.title.text", styleManager)
        descriptionTextView.styleWithParser(description, "sequence.intro.withCover.description.text", styleManager)
    }

    /**
     * With no cover, no image is loaded and introductionLayout gets no gradient, so the root
     * background color set in configureIntroduction shows through. Only the style keys differ from
     * the cover branch.
     */
    private fun configureWithoutBackgroundImage(styleManager: StyleManager, sequence: Sequence, title: String, description: String) {

        styleManager.configureMaterialButton(startButton, "globals.start".localized(sequence.training.currentLanguageCode), "sequence.intro.withoutCover.button")
        titleTextView.styleWithParser(title.upperCased(), "sequence.intro.withoutCover.title.text", styleManager)
        descriptionTextView.styleWithParser(description, "sequence.intro.withoutCover.description.text", styleManager)
    }

    /**
     * Returns the fallback for null or "". A blank string such as " " is kept, because only
     * isNullOrEmpty is checked.
     */
    private fun getOrDefault(originalString: String?, defaultValue: String): String {
        return if (originalString.isNullOrEmpty()) defaultValue else originalString
    }

    /**
     * Quiz: solo title and rules as defaults, and no countdown.
     */
    fun configureWithQuiz(sequence: SequenceQuiz) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceQuizSoloViewController.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceQuizSoloViewController.rules".localized(language))
        configureIntroduction(sequence, title, description, false)
    }

    /**
     * Challenge: fills the caption's QUESTIONS_NUMBER and SECONDS placeholders. For example,
     * successThreshold 10 and duration 60 give "10" and "60". The default caption is built even
     * when a custom introduction replaces it. A countdown runs before the start.
     */
    fun configureWithChallenge(sequence: SequenceChallenge) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceChallengeViewController.title".localized(language))
        val parameters = hashMapOf<String, String>()
        parameters["QUESTIONS_NUMBER"] = sequence.successThreshold.toString()
        parameters["SECONDS"] = sequence.duration.toString()
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceChallengeViewController.caption".localized(parameters, language))
        configureIntroduction(sequence, title, description, true)
    }

    /**
     * Multiple choice: rules as the default description, and no countdown.
     */
    fun configureWithMultipleChoice(sequence: SequenceMultipleChoice) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceMultipleChoiceViewController.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceMultipleChoiceViewController.rules".localized(language))
        configureIntroduction(sequence, title, description, false)
    }

    /**
     * Profiling: caption as the default description, and no countdown.
     */
    fun configureWithProfiling(sequence: SequenceProfiling) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceProfilingViewController.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceProfilingViewController.caption".localized(language))
        configureIntroduction(sequence, title, description, false)
    }

    /**
     * Skill assessment: caption as the default description, and no countdown.
     */
    fun configureWithSkillAssessment(sequence: SequenceSkillAssessment) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceSkillAssessmentViewController.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceSkillAssessmentViewController.caption".localized(language))
        configureIntroduction(sequence, title, description, false)
    }

    /**
     * Training game: caption as the default description, and no countdown.
     */
    fun configureWithTrainingGame(sequence: SequenceTrainingGame) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceTrainingGameViewController.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceTrainingGameViewController.caption".localized(language))
        configureIntroduction(sequence, title, description, false)
    }

    /**
     * Gap fill is built the same way as the challenge: threshold and duration fill the caption
     * placeholders, and a countdown runs before the start.
     */
    fun configureWithGapFill(sequence: SequenceGapFill) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceGapFillViewController.title".localized(language))
        val parameters = hashMapOf<String, String>()
        parameters["QUESTIONS_NUMBER"] = sequence.successThreshold.toString()
        parameters["SECONDS"] = sequence.duration.toString()
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceGapFillViewController.caption".localized(parameters, language))
        configureIntroduction(sequence, title, description, true)
    }

    /**
     * Words picker: rules as the default description, and no countdown.
     */
    fun configureWithWordsPicker(sequence: SequenceWordsPicker) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceWordsPickerViewController.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceWordsPickerViewController.rules".localized(language))
        configureIntroduction(sequence, title, description, false)
    }

    /**
     * Words pool: rules with no placeholders, but unlike the picker it runs a countdown.
     */
    fun configureWithWordsPool(sequence: SequenceWordsPool) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceWordsPoolViewController.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceWordsPoolViewController.rules".localized(language))
        configureIntroduction(sequence, title, description, true)
    }

    /**
     * Sushi game: rules as the default description, and no countdown.
     */
    fun configureWithSushiGame(sequence: SequenceSushiGame) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceSushiGameViewController.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceSushiGameViewController.rules".localized(language))
        configureIntroduction(sequence, title, description, false)
    }

    /**
     * Survey: uses the introduction.title and introduction.caption keys rather than title and
     * caption.
     */
    fun configureWithSurvey(sequence: SequenceSurvey) {
        val language = sequence.training.currentLanguageCode
        val title = getOrDefault(sequence.sequenceIntroductionTitle, "SequenceSurveyViewController.introduction.title".localized(language))
        val description = getOrDefault(sequence.sequenceIntroduction, "SequenceSurveyViewController.introduction.caption".localized(language))
        configureIntroduction(sequence, title, description, false)
    }

    /**
     * The single point where completion reaches the listener. It is reached by a direct click when
     * there is no countdown, or by onCountdownOver when there is one.
     */
    private fun startChallenge() {
        this.listener?.sequenceIntroductionCompleted(this)
    }

    /**
     * Implemented by the host, which gets this view back so it can tell which introduction
     * finished.
     */
    interface Listener {
        fun sequenceIntroductionCompleted(sequenceIntroduction: SequenceIntroductionView)
    }

    /**
     * Handles the start click. With a countdown, it hides the texts and cover, shows the countdown
     * and defers completion to the countdown's end. Without one, it completes at once.
     */
    private fun startSequence() {
        if (hasCountdown) {
            introductionLayout.invisible()
            backgroundImageView.invisible()
            countDownView.visible()

            countDownView.startCountdown()
            // Posted on the default EventBus right after the countdown starts, so subscribers
            // elsewhere learn a countdown began.
            EventBus.getDefault().post(StartCountdownEvent())
        } else {
            startChallenge()
        }
    }
}
