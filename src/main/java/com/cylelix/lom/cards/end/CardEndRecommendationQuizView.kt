/*
 * Shows the end card of a recommendation quiz, which has a single action. The next-activity block
 * and the secondary button are hidden. The primary button, labelled to show results, posts a
 * completion event on the default EventBus. The title and description come from the sequence when
 * set, otherwise from localized defaults.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.events.SequenceRecommendationQuizCompletedEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import org.greenrobot.eventbus.EventBus

open class CardEndRecommendationQuizView : CardEndView {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle)

    override fun configureBottomTexts() {
        findViewById<LinearLayout>(R.id.nextActivityLayout).gone()
    }

    override fun configurePrimaryButton() {
        val primaryButton = findViewById<MaterialButton>(R.id.primaryButton)
        primaryButton.styleMaterial("button", styleManager,
            "recommendationQuiz.button.showResults".localized(trainingLanguage))
        // Routes through onBackClick, so the button and a back action both post the same
        // completion event.
        primaryButton.setOnClickListener {
            waitForMessageQueueEmptiness { onBackClick() }
        }
    }

    override fun configureSecondaryButton() {
        findViewById<MaterialButton>(R.id.secondaryButton).gone()
    }

    override fun getTitle(): String {
        // Uses the sequence's completion title when it is not null, otherwise a localized default.
        return sequence.sequenceCompletionTitle ?: "recommendationQuiz.conclusion.title.default".localized(trainingLanguage)
    }

    override fun getDescription(): String {
        return sequence.sequenceCompletion ?: "recommendationQuiz.conclusion.text.default".localized(trainingLanguage)
    }

    /**
     * Completion is signalled by an event. A listener decides where the results are shown.
     */
    override fun onBackClick() {
        EventBus.getDefault().post(SequenceRecommendationQuizCompletedEvent())
    }

}
