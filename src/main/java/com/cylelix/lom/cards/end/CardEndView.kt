/*
 * Shows the end-of-sequence screen for a Sequence: bind(Sequence) stores it, builds a StyleManager
 * from it, colours the view and then fills the picto, texts and buttons. configure() first looks
 * up the next coaching activity, and the bottom text and both buttons change depending on whether
 * one exists. Clicks post EventBus events rather than navigating directly. The view subscribes to
 * the bus only while attached to a window, which lets waitForMessageQueueEmptiness defer a
 * Runnable until MessageQueue reports it is empty.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.cards.CardView
import com.cylelix.lom.data.model.extensions.retrieveNextActivityInCoaching
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.events.SequenceBackToTrainingPathEvent
import com.cylelix.lom.events.SequenceGoToNextActivityEvent
import com.cylelix.lom.events.SequenceRetryEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.sequences.viewmodels.BaseSequenceViewModel
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.messages.MessageQueue
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class CardEndView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    /**
     * Set only by bind(Sequence); calling configure or the getters before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sequence: Sequence
    lateinit var trainingUid: String
    var viewModel: BaseSequenceViewModel? = null
    /**
     * Recomputed on every configure(); null means no next activity, which switches the bottom text
     * and both buttons to the back-to-path layout.
     */
    var nextSequence: Sequence? = null
    /**
     * Holds at most one pending action, so a second waitForMessageQueueEmptiness call before the
     * queue empties replaces the first.
     */
    var nextAction: Runnable? = null

    /**
     * A null completion title or text becomes an empty string; subclasses override these to supply
     * other content.
     */
    open fun getTitle(): String = sequence.sequenceCompletionTitle ?: ""
    open fun getDescription(): String = sequence.sequenceCompletion ?: ""

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_new_end

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here and unregistering on detach limits onEvent delivery to the time the
        // view is on screen.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    open fun configureWithViewModel(viewModel: BaseSequenceViewModel) {
        this.viewModel = viewModel
    }

    /**
     * Order matters: sequence must be set before styleManagerForSequence and configure read it,
     * and trainingLanguage must be set before the localized lookups in configure.
     */
    fun bind(sequence: Sequence) {
        this.sequence = sequence
        this.trainingLanguage = sequence.trainingLanguage
        this.styleManager = StyleManager.styleManagerForSequence(this.sequence)
        configureStyle(styleManager)
        configure()
    }

    override fun bind(card: Card) {
        // This view needs a whole Sequence, so the card-based bind inherited from CardView always
        // throws.
        throw UnsupportedOperationException("Use bind(Sequence sequence) method instead of this one")
    }

    override fun configureStyle(styleManager: StyleManager) {
        super.configureStyle(styleManager)
        setBackgroundColor(styleManager.colorForKey("sequence.conclusion.background"))
        findViewById<View>(R.id.separatorView).setBackgroundColor(styleManager.colorForKey("sequence.conclusion.separator"))
    }

    override fun configure() {
        // Computed first because configureBottomTexts, configurePrimaryButton and
        // configureSecondaryButton all read nextSequence.
        nextSequence = sequence.retrieveNextActivityInCoaching()
        configurePicto()
        configureRetryButton()
        configureCorrectionButton()

        configureContent()

        configureBottomTexts()
        configurePrimaryButton()
        configureSecondaryButton()
    }

    open fun configurePicto() {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_activity_completed)
        DrawableUtils.tintDrawable(drawable, styleManager.colorForKey("sequence.conclusion.picto"))
        findViewById<ImageView>(R.id.pictoImageView).setImageDrawable(drawable)
    }

    open fun configureContent() {
        findViewById<TextView>(R.id.titleTextView)?.styleWithParser(this.getTitle().upperCased(), "sequence.conclusion.title.text", this.styleManager)
        findViewById<TextView>(R.id.descriptionTextView)?.styleWithParser(this.getDescription(), "sequence.conclusion.description.text", this.styleManager)
    }

    open fun configureRetryButton() {
        findViewById<MaterialButton>(R.id.retryButton).run {

            styleMaterial(style = "buttonBordered", styleManager = this@CardEndView.styleManager, text = "globals.retry".localized(trainingLanguage))
            // The button is styled and wired before the line below hides it, so a subclass that
            // makes it visible gets a working retry.
            setOnClickListener { onRetryClick() }

        }
        findViewById<MaterialButton>(R.id.retryButton).gone()
    }

    open fun configureCorrectionButton() {
        findViewById<MaterialButton>(R.id.correctionButton).gone()
    }

    open fun configureBottomTexts() {
        // Local copy allows the null check; the else branch still reads the property through !!.
        val nextSequence = nextSequence
        if (nextSequence == null) {
            findViewById<TextView>(R.id.nextActivityTextView).run {
                visible()
                // Only the text before the first newline is shown, e.g. a localized "Module
                // finished\nWell done" displays "Module finished".
                styleWithParser("cards.conclusion.moduleFinished".localized(trainingLanguage).split("\n")[0], "sequence.conclusion.nextActivity.title.text", this@CardEndView.styleManager)
            }
            findViewById<TextView>(R.id.nextActivityTypeTextView).gone()
        } else {
            findViewById<TextView>(R.id.nextActivityTextView).run {
                visible()
                // Builds markup for styleWithParser, e.g. "<b>Next : </b>Intro quiz" with the
                // label bold.
                styleWithParser("<b>${"globals.next".localized(trainingLanguage)} : </b>${this@CardEndView.nextSequence!!.title}", "sequence.conclusion.nextActivity.title.text", this@CardEndView.styleManager)
            }
            findViewById<TextView>(R.id.nextActivityTypeTextView).run {
                visible()
                styleWithParser(this@CardEndView.getType(this@CardEndView.nextSequence!!), "sequence.conclusion.nextActivity.type.text", this@CardEndView.styleManager)
            }
        }
    }

    /**
     * With no next activity the primary button returns to the training path; otherwise it advances
     * to the next activity.
     */
    open fun configurePrimaryButton() {
        findViewById<MaterialButton>(R.id.primaryButton).run {
            val nextSequence = nextSequence
            if (nextSequence == null) {
                styleMaterial(style = "button", styleManager = this@CardEndView.styleManager, text = "cards.conclusion.backToTrainingPath".localized(trainingLanguage))
                setOnClickListener { onBackClick() }
            } else {
                styleMaterial(style = "button", styleManager = this@CardEndView.styleManager, text = "cards.conclusion.nextActivity".localized(trainingLanguage))
                setOnClickListener { onNextClick() }
            }
        }
    }

    /**
     * Shown only when a next activity exists, so the user can still go back while the primary
     * button moves forward.
     */
    open fun configureSecondaryButton() {
        val nextSequence = nextSequence
        findViewById<MaterialButton>(R.id.secondaryButton).run {
            if (nextSequence == null) {
                gone()
            } else {
                styleMaterial(style = "sequence.conclusion.backButton", styleManager = this@CardEndView.styleManager, text = "cards.conclusion.backToTrainingPath".localized(trainingLanguage))
                // Clearing the transformation method stops the button from applying its all-caps
                // transformation to the label.
                transformationMethod = null
                setOnClickListener { onBackClick() }
            }
        }
    }

    private fun getType(sequence: Sequence): String {
        val type = sequence.sequenceType()
        val value = type.localizableKey.localized(trainingLanguage)
        val liveEnabled = sequence.isLiveEnabled
        // For live-enabled sequences the type label is passed under SEQUENCE_TYPE into the live
        // caption string; otherwise the plain label is returned.
        return if (liveEnabled) "TrainingDetailViewController.sequenceType.live.caption".localized(HashMap<String, String>().apply { put("SEQUENCE_TYPE", value) }, language = trainingLanguage) else value
    }

    /**
     * The action runs later from onEvent, when MessageQueueEmptyEvent arrives on the main thread;
     * posting ForceMessageEnqueuedEvent prompts the queue to report.
     */
    fun waitForMessageQueueEmptiness(runnable: Runnable) {
        nextAction = runnable
        EventBus.getDefault().post(MessageQueue.ForceMessageEnqueuedEvent())
    }

    // Runs the pending action once the message queue has been drained.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageQueue.MessageQueueEmptyEvent) {
        nextAction?.run()
        // Cleared after running so a later empty-queue event does not repeat it; with nothing
        // pending the event does nothing.
        nextAction = null
    }

    open fun onRetryClick() {
        // Posts an event only and changes no state of this view; the open click handlers let
        // subclasses swap the event.
        EventBus.getDefault().post(SequenceRetryEvent())
    }

    open fun onNextClick() {
        EventBus.getDefault().post(SequenceGoToNextActivityEvent())
    }

    open fun onBackClick() {
        EventBus.getDefault().post(SequenceBackToTrainingPathEvent())
    }

}
