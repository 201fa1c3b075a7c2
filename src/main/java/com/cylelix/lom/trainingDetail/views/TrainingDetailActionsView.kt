/*
 * A horizontal bar on the training detail screen that shows a progress bar with its percentage and
 * the badges and ranking buttons. bind stores the training, installs the click handlers that open
 * badges or ranking and track the view, and then sets progress, visibility and enabled state.
 * configureStyle is independent of bind and applies the colors, tints and divider from a
 * StyleManager. configureActions is public but reads the lateinit training, so it needs bind to
 * have run first.
 */
package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_training_detail_actions.view.*

class TrainingDetailActionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    // Assigned only by bind. The click handlers and configureActions read it later.
    private lateinit var training: Training

    init {
        inflate(context, R.layout.view_training_detail_actions, this)
    }

    // region Bind
    fun bind(training: Training) {
        this.training = training
        configureClicks()
        configureProgress(training)
        configureActions()
    }
    // endregion

    // region Style
    fun configureStyle(styleManager: StyleManager) {
        setBackgroundColor(styleManager.colorForKey("trainingDetail.tabs.background"))
        trainingDetailProgressBar.setProgressColor(styleManager.colorForKey("trainingDetail.tabs.progress.bar.progress"))
        trainingDetailProgressBar.setProgressBackgroundColor(styleManager.colorForKey("trainingDetail.tabs.progress.bar.background"))
        // A maximum of 100 matches the whole-percent value written by configureProgress.
        trainingDetailProgressBar.max = 100
        styleManager.configureTextView(trainingDetailProgressText, "trainingDetail.tabs.progress.text")
        // These are enabled/disabled color lists, so the text and button tints follow the
        // isEnabled flags set in configureProgress and configureActions.
        trainingDetailProgressText.setTextColor(DrawableUtils.getEnabledDisabledColors(styleManager, "trainingDetail.tabs.progress.text", "trainingDetail.disabled.color"))
        val enabledDisabledButtonsTintColor = DrawableUtils.getEnabledDisabledColors(styleManager, "trainingDetail.tabs.picto", "trainingDetail.disabled.color")
        ImageViewCompat.setImageTintList(trainingDetailBadgesButton, enabledDisabledButtonsTintColor)
        ImageViewCompat.setImageTintList(trainingDetailRankingButton, enabledDisabledButtonsTintColor)
        // The divider's width comes from a dimension and its height is 0. SHOW_DIVIDER_MIDDLE
        // draws it only between children.
        val dividerDrawable = GradientDrawable().apply {
            setSize(resources.getDimensionPixelSize(R.dimen.training_detail_tabs_separator_width), 0)
            setColor(styleManager.colorForKey("trainingDetail.tabs.separator"))
        }
        this.dividerDrawable = dividerDrawable
        showDividers = SHOW_DIVIDER_MIDDLE
    }
    // endregion

    // region Configure
    private fun configureClicks() {
        trainingDetailBadgesButton.setOnClickListener {
            NavigationUtils.showBadgesForTraining(training, false)
            EventsTrackingManager.trackView("TrainingDetailBadges")
        }
        trainingDetailRankingButton.setOnClickListener {
            NavigationUtils.showRankingForTraining(training)
            EventsTrackingManager.trackView("TrainingDetailRanking")
        }
    }

    fun configureProgress(training: Training) {
        // The training's progress is treated as a fraction and truncated by toInt, so 0.456 gives
        // 45. An inaccessible training always shows 0.
        val progress = if (training.isAccessible) (100 * training.progress).toInt() else 0
        trainingDetailProgressBar.progress = progress
        trainingDetailProgressText.text = "$progress%"
        trainingDetailProgressText.isEnabled = training.isAccessible
        trainingDetailProgressBar.isEnabled = training.isAccessible
    }

    fun configureActions() {
        // Guest mode means guests are allowed by the app config and no user is logged in.
        val hasGuestMode = AppConfig.sharedInstance().guestEnabled() && !LoginManager.sharedInstance().userLogged()

        // Badges stay hidden when the training's badge list is empty.
        trainingDetailBadgesButton.visibility = if (CollectionUtils.isEmpty(training.badges.list())) View.GONE else View.VISIBLE
        // Ranking is hidden when the training disables it or in guest mode.
        trainingDetailRankingButton.visibility = if (!training.isRankingEnabled || hasGuestMode) View.GONE else View.VISIBLE

        val isTrainingAccessible = training.isAccessible
        // Visible buttons are still disabled for an inaccessible training, which switches them to
        // the disabled tint.
        trainingDetailBadgesButton.isEnabled = isTrainingAccessible
        trainingDetailRankingButton.isEnabled = isTrainingAccessible
    }
    // endregion
}
