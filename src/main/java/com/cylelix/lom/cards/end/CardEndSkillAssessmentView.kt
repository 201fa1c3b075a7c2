/*
 * Displays a skill-assessment result as an end card. A result map is split into the winning skill,
 * the per-skill entries and the linked trainings. The content layout is then rebuilt as one header
 * card plus one item card per skill. Two entry points set the mode: configureAsIntroForResult for
 * an intro view that may offer a restart, and configureWithResult for the end of a session. The
 * isIntroductionView flag then makes the bottom-text, button and back-click overrides either
 * handle the intro themselves or defer to the base card.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.events.SequenceSkillAssessmentCompletedEvent
import com.cylelix.lom.events.SequenceSkillAssessmentRetryEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.sequences.skillAssessment.SkillAssessmentResultHeaderView
import com.cylelix.lom.sequences.skillAssessment.SkillAssessmentResultItemView
import com.cylelix.lom.utils.NavigationUtils
import org.greenrobot.eventbus.EventBus

/**
 * Skill Assessment conclusion as an interactive card
 */
open class CardEndSkillAssessmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): CardEndView(context, attrs, defStyleAttr) {

    /**
     * Session values are only filled by configureWithResult, and onBackClick posts them with the
     * completion event; intro mode resets them to null and 0.
     */
    private var sessionData: Map<String, Any>? = null
    private var sessionPoints: Int = 0

    private var skillResult : Map<String, Any>? = null
    private var totalScore: Double = 0.toDouble()
    private var skillsData: List<Map<String, Any>>? = null
    /**
     * Chooses between the intro-specific handling and the base card's handling in every override
     * below.
     */
    private var isIntroductionView = false
    /**
     * Only read inside intro branches, and configureWithResult forces it false, so a restart
     * button appears only in intro mode.
     */
    private var allowingRestart = false
    /**
     * Holds the whole result map, not just one part, so that it can be handed back unchanged in
     * SequenceSkillAssessmentCompletedEvent.
     */
    private var profilingResult: Map<String, Any>? = null
    /**
     * Assigned only in extractResultData, so reading it before either configure method runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trainings: List<Training>

    // MARK: Lifecyle
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configure()
    }

    // MARK: Event management
    open fun configureAsIntroForResult(resultData: Map<String, Any>, allowingRestart: Boolean) {
        // Clears anything left from an earlier end-of-session configuration of the same view.
        sessionData = null
        sessionPoints = 0
        isIntroductionView = true
        this.allowingRestart = allowingRestart

        // Data must be extracted before refreshProfileResult, which dereferences skillResult with
        // !!.
        extractResultData(resultData)
        refreshProfileResult()
    }

    /**
     * The userScore argument is accepted but ignored.
     */
    open fun configureWithResult(resultData: Map<String, Any>, sessionPoints: Int, sessionData: Map<String, Any>?, @Suppress("UNUSED_PARAMETER") userScore: Double) {
        this.sessionData = sessionData
        this.sessionPoints = sessionPoints
        isIntroductionView = false
        allowingRestart = false

        extractResultData(resultData)
        refreshProfileResult()
    }

    @Suppress("UNCHECKED_CAST")
    private fun extractResultData(resultData: Map<String, Any>) {
        // The generic casts check only the outer type: a missing resultSkill or skills key yields
        // null, but a missing trainings key makes the non-null List<String> cast below throw.
        skillResult = resultData[RESULT_SKILL_KEY] as Map<String, Any>?
        totalScore = ValuesUtils.doubleFromObject(resultData[TOTAL_SCORE_KEY])
        skillsData = resultData[SKILLS_KEY] as List<Map<String, Any>>?
        profilingResult = resultData
        val trainingsUIDs = resultData[TRAININGS_KEY] as List<String>
        trainings = EntitiesFactory.entitiesForUIDs("Training", trainingsUIDs) as List<Training>
    }

    // MARK: UI Management
    private fun refreshProfileResult() {
        // Clearing first keeps repeated configure calls from stacking duplicate header and item
        // cards.
        findViewById<LinearLayout>(R.id.contentLayout).removeAllViews()

        // Header Card
        val skillResultHeaderCard = SkillAssessmentResultHeaderView(context)
        val title = sequence.sequenceCompletionTitle ?: "SequenceSkillAssessmentEndViewController.result.title".localized(trainingLanguage)
        // A result map without a resultSkill entry throws here.
        val skillTitle = ValuesUtils.stringFromObject(skillResult!![SKILLS_TITLE_KEY])
        val skillDescription = ValuesUtils.stringFromObject(skillResult!!["text"])
        skillResultHeaderCard.bind(styleManager, title, skillTitle, 0.0, skillDescription)
        findViewById<LinearLayout>(R.id.contentLayout).addView(skillResultHeaderCard)

        // Items
        skillsData?.forEach {
            val skillResultItemCard = SkillAssessmentResultItemView(context)
            skillResultItemCard.configure(styleManager, it)
            findViewById<LinearLayout>(R.id.contentLayout).addView(skillResultItemCard)
        }

        // Remove Description text view
        val descriptionTextView = findViewById<TextView>(R.id.descriptionTextView)
        // Hidden because this card's description is the empty string from getDescription and the
        // content cards replace it.
        descriptionTextView.gone()

        // Show layout
        val layout = findViewById<LinearLayout>(R.id.contentLayout)
        layout.visible()
    }


    override fun configureBottomTexts() {
        // Intro mode hides the next-activity block completely instead of filling it.
        if (isIntroductionView) {
            val layout = findViewById<LinearLayout>(R.id.nextActivityLayout)
            layout.gone()
        } else {
            super.configureBottomTexts()
        }
    }

    override fun configurePrimaryButton() {
        if (isIntroductionView) {
            // With restart allowed, the primary button restarts and the secondary one goes back.
            // Without it, the primary button goes back and the secondary is hidden.
            if (allowingRestart) {
                val primaryButton = findViewById<MaterialButton>(R.id.primaryButton)
                primaryButton.styleMaterial("button", styleManager, "globals.restart".localized(trainingLanguage))
                primaryButton.setOnClickListener {
                    waitForMessageQueueEmptiness { onRetryClick() }
                }
            } else {
                val primaryButton = findViewById<MaterialButton>(R.id.primaryButton)
                primaryButton.styleMaterial("button", styleManager, "cards.conclusion.backToTrainingPath".localized(trainingLanguage))
                primaryButton.setOnClickListener {
                    waitForMessageQueueEmptiness { onBackClick() }
                }
            }
        } else {
            super.configurePrimaryButton()
        }
    }

    override fun configureSecondaryButton() {
        if (isIntroductionView) {
            if (allowingRestart) {
                val secondaryButton = findViewById<MaterialButton>(R.id.secondaryButton)
                secondaryButton.styleMaterial("sequence.conclusion.backButton", styleManager, "cards.conclusion.backToTrainingPath".localized(trainingLanguage))
                // Clearing the transformation method makes the label show exactly as localized,
                // without a transformation such as all caps.
                secondaryButton.transformationMethod = null
                secondaryButton.setOnClickListener {
                    waitForMessageQueueEmptiness { onBackClick() }
                }
                secondaryButton.visible()
            } else {
                val secondaryButton = findViewById<MaterialButton>(R.id.secondaryButton)
                secondaryButton.gone()
            }
        } else {
            super.configureSecondaryButton()
        }
    }

    /**
     * Same fallback as the header title in refreshProfileResult, so both show the same text.
     */
    override fun getTitle(): String = sequence.sequenceCompletionTitle
            ?: "SequenceSkillAssessmentEndViewController.result.title".localized(trainingLanguage)

    override fun getDescription(): String = ""

    override fun onBackClick() {
        // The intro simply navigates back, while a finished session posts its session data and
        // full result for subscribers to handle.
        if (isIntroductionView) {
            NavigationUtils.goBack()
        } else {
            EventBus.getDefault().post(SequenceSkillAssessmentCompletedEvent(this, sessionData, profilingResult))
        }
    }

    override fun onRetryClick() {
        // Posted in both modes, though this class wires it only to the intro restart button.
        EventBus.getDefault().post(SequenceSkillAssessmentRetryEvent(this))
    }

    /**
     * Keys read from the result map and its nested skill maps.
     */
    companion object {
        @Suppress("unused")
        const val TOTAL_SCORE_KEY = "totalScore"
        const val RESULT_SKILL_KEY = "resultSkill"
        const val SKILLS_KEY = "skills"
        const val SKILLS_TITLE_KEY = "title"
        @Suppress("unused")
        const val SKILLS_SCORE_KEY = "score"
        const val SKILLS_MASTERED_KEY = "mastered"
        const val SKILLS_DESCRIPTION_KEY = "description"
        const val TRAININGS_KEY = "trainings"
    }
}
