/*
 * Builds the end card of a profiling sequence from a results map. configureWithResults reads the
 * result text, the profile list and the user's profile from that map, rebuilds the detailed result
 * rows and then calls configure(). configure() also runs from onAttachedToWindow, so it can run
 * twice. The introduction flag switches the bottom texts, both buttons and the back action away
 * from the inherited behaviour. Retry is not handled here: the view posts an event on the default
 * EventBus that carries itself.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.SequenceProfiling
import com.cylelix.lom.events.SequenceProfilingRetryEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.sequences.profiling.ProfilingResultItemView
import com.cylelix.lom.utils.NavigationUtils
import org.greenrobot.eventbus.EventBus

open class CardEndProfilingView : CardEndView {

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

    /**
     * When true, the next-activity block is hidden, the primary button restarts the sequence and
     * back leaves through NavigationUtils.
     */
    private var isIntroductionView = false
    private var allowingRestart = false
    /**
     * Used as the description only when the results have no user profile.
     */
    private var noRecommendationText: String? = null
    /**
     * Replaces the default localized title when it is not null.
     */
    private var profilingResult: String? = null
    /**
     * Each map describes one profile and becomes one ProfilingResultItemView.
     */
    private var profilesData: List<Map<String, Any>>? = null
    private var userProfile: Map<String, Any>? = null

    fun configureWithResults(
        results: Map<String, Any>,
        isIntroductionView: Boolean,
        allowingRestart: Boolean
    ) {
        noRecommendationText = ValuesUtils.stringFromObject(results["noRecommandationText"])
        profilingResult = ValuesUtils.stringFromObject(results["profilingResult"])
        // A missing key casts to null through the nullable type. A value of another type throws
        // ClassCastException.
        profilesData = results["profilesData"] as List<Map<String, Any>>?

        userProfile = results["resultProfile"] as Map<String, Any>?

        this.isIntroductionView = isIntroductionView
        this.allowingRestart = allowingRestart
        // The result rows are rebuilt before configure(), so the layout holds the new profiles
        // when the card is styled.
        refreshProfileResult()
        configure()
    }

    private fun refreshProfileResult() {
        // Nothing is changed here when the sequence does not ask for a detailed result.
        if (sequenceProfiling().isShowsDetailedResult) {
            // Clears the rows from an earlier call, so calling this again does not duplicate them.
            // If profilesData is null, the layout stays empty and its visibility is not changed.
            findViewById<LinearLayout>(R.id.contentLayout).removeAllViews()
            profilesData?.let { profiles ->
                for (i in profiles.indices) {
                    val cardView = ProfilingResultItemView(context)
                    cardView.configureWithProfile(profiles[i], styleManager)
                    findViewById<LinearLayout>(R.id.contentLayout).addView(cardView)
                }
                findViewById<LinearLayout>(R.id.contentLayout).visible()
            }
        }
    }

    override fun configureBottomTexts() {
        if (isIntroductionView) {
            findViewById<LinearLayout>(R.id.nextActivityLayout).gone()
        } else {
            super.configureBottomTexts()
        }
    }

    override fun configurePrimaryButton() {
        if (isIntroductionView) {
            findViewById<MaterialButton>(R.id.primaryButton).let { materialButton ->
                materialButton.styleMaterial("button", styleManager, "globals.restart".localized(trainingLanguage))
                materialButton.setOnClickListener { onRetryClick() }
            }
        } else {
            super.configurePrimaryButton()
        }
    }

    override fun configureSecondaryButton() {
        if (isIntroductionView) {
            findViewById<MaterialButton>(R.id.secondaryButton).let { materialButton ->
                materialButton.styleMaterial("sequence.conclusion.backButton", styleManager,
                    "cards.conclusion.backToTrainingPath".localized(trainingLanguage))
                // Clearing the transformation method shows the label exactly as localized, without
                // the button's default text transformation.
                materialButton.transformationMethod = null
                materialButton.setOnClickListener { onBackClick() }
                materialButton.visible()
            }
        } else {
            super.configureSecondaryButton()
        }
    }

    private fun sequenceProfiling(): SequenceProfiling {
        // Throws ClassCastException when the sequence is not a SequenceProfiling.
        return sequence as SequenceProfiling
    }

    override fun getTitle(): String {
        return profilingResult ?: "SequenceEndViewController.sequenceEnd.caption".localized(trainingLanguage)
    }

    override fun getDescription(): String {
        // Fallback order: the user profile's "text" value, then noRecommendationText, then an
        // empty string. For example, with no profile and no recommendation text, the description
        // is empty.
        val profile = userProfile ?: return noRecommendationText ?: ""
        return ValuesUtils.stringFromObject(profile["text"])
    }

    override fun onBackClick() {
        if (isIntroductionView) {
            NavigationUtils.goBack()
        } else {
            super.onBackClick()
        }
    }

    /**
     * Posts the event instead of restarting here, so a listener decides how the sequence is
     * restarted.
     */
    override fun onRetryClick() {
        EventBus.getDefault().post(SequenceProfilingRetryEvent(this))
    }
}
