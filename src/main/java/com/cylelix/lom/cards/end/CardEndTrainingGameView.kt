/*
 * Shows the conclusion card for a training game. configureWithResult stores the manager, looks up
 * the TrainingGameResult for the user's score and then configures the card. configure returns
 * early while no manager is set, so attaching to the window first draws nothing. The later call
 * fills the card in, and only then are the !! accesses to manager and result reached.
 */
package com.cylelix.lom.cards.end

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.TrainingGameResult
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.players.audio.SoundEffectManager
import com.cylelix.lom.sequences.trainingGame.TrainingGameManager
import com.cylelix.lom.utils.DrawableUtils

/**
 * Training game conclusion as an interactive card
 */
open class CardEndTrainingGameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): CardEndGameView(context, attrs, defStyleAttr) {

    private var manager: TrainingGameManager? = null
    private var result: TrainingGameResult? = null

    // MARK: Lifecyle
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configure()
    }

    // MARK: Event management
    fun configureWithResult(manager: TrainingGameManager) {
        this.manager = manager
        // The result chosen for this score supplies both the picto and the description message.
        this.result = manager.sequence.resultForScore(manager.userScore)

        configure()
    }

    // MARK: UI Management
    override fun configure() {
        // This guard covers the onAttachedToWindow call, which can come before
        // configureWithResult.
        if (manager == null) {
            return
        }
        super.configure()
    }

    override fun configurePicto() {
        // resultPicto is a drawable resource id; the drawable is tinted with the style's
        // conclusion picto colour before it is shown.
        val pictoDrawable = ContextCompat.getDrawable(context, result!!.resultPicto)
        DrawableUtils.tintDrawable(pictoDrawable, styleManager.colorForKey("sequence.conclusion.picto"))
        findViewById<ImageView>(R.id.pictoImageView).setImageDrawable(pictoDrawable)
    }

    override fun getTitle(): String = manager!!.sequence.sequenceCompletionTitle ?: "SequenceTrainingGameEndViewController.title".localized(trainingLanguage)

    override fun getDescription(): String = result!!.message

    // MARK: Score Management
    override fun challengeSucceeded(): Boolean = manager!!.hasSucceeded()

    /**
     * Success picks ChallengeCompleted and failure picks GameOver; either one is played through
     * the shared SoundEffectManager instance.
     */
    open fun playTrainingGameEndSound(success: Boolean) {
        val sound = if (success) {
            SoundEffectManager.SoundEffect.ChallengeCompleted
        } else {
            SoundEffectManager.SoundEffect.GameOver
        }
        SoundEffectManager.sharedInstance().playSound(sound)
    }
}
