/*
 * Shows one training as a catalog card with its title, optional category, thumbnail, banner and a
 * status area. init inflates the layout and applies colours, text styles and alignments from
 * StyleManager once. configureWithTraining then fills the card for each training. The status area
 * is chosen by configurePictoForTraining, which runs exactly one of five helpers. Each helper sets
 * the visibility of the progress bar, progress text, picto and action itself, so a reused card
 * keeps nothing from the previous training.
 */
package com.cylelix.lom.catalog.trainings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.fresco.FrescoUtils
import com.cylelix.lom.views.BaseRippleView
import kotlinx.android.synthetic.main.view_home_training_item_v2.view.*

class CatalogTrainingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseRippleView(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()

    init {
        init(context)
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.view_home_training_item_v2, this)
        setBackgroundColor(styleManager.colorForKey("catalog.training.background"))
        styleManager.configureTextView(title, "catalog.training.title.text")
        styleManager.configureAlignment(title, styleManager.alignmentForKey("catalog.training.title.text"))
        // Adds no extra spacing and uses a 0.8 line multiplier, which pulls the title lines closer
        // together.
        title.setLineSpacing(0f, 0.8f)
        styleManager.configureTextView(category, "catalog.training.category.text")
        styleManager.configureAlignment(category, styleManager.alignmentForKey("catalog.training.category.text"))
        styleManager.configureTextView(action, "catalog.training.action.text")
        styleManager.configureAlignment(action, styleManager.alignmentForKey("catalog.training.action.text"))
        progressBar.setProgressColor(styleManager.colorForKey("catalog.training.progress.bar.progress"))
        progressBar.setProgressBackgroundColor(styleManager.colorForKey("catalog.training.progress.bar.track"))
        // A maximum of 100 matches the whole-number percentage that inProgress writes.
        progressBar.setMax(100)
        styleManager.configureTextView(progressText, "catalog.training.progress.text")
        styleManager.configureAlignment(progressText, styleManager.alignmentForKey("catalog.training.progress.text"))

        styleManager.configureTextView(banner, "catalog.training.ribbon.text")
        styleManager.configureAlignment(banner, styleManager.alignmentForKey("catalog.training.ribbon.text"))
        banner.setBackgroundColor(styleManager.colorForKey("catalog.training.ribbon.background"))

        FrescoUtils.configurePlaceholderAndBackground(image, styleManager)
    }

    fun configureWithTraining(training: Training, showCategory: Boolean) {
        // The category shows only when it is requested and rootCategory is non-null. Otherwise it
        // is hidden explicitly, so a reused card does not keep an old label.
        if (showCategory && training.rootCategory != null) {
            category.text = training.rootCategory?.title
            category.visible()
        } else {
            category.gone()
        }
        title.text = training.title
        // The asset manager is resolved for each training through forTraining, not taken from a
        // shared instance.
        AssetsManager.forTraining(training).setImageFromFileFresco(training.thumbnailImageDownloadUrl, image)
        configurePictoForTraining(training)
        Utils.showBannerOverlayIfNeeded(training, banner)
    }

    // Order of precedence: an accessible training shows update, then completed, then
    // recommendation quiz, then progress. For example, an accessible training that is both
    // completed and has an update shows the update state. A training that is not accessible always
    // goes to notDownloaded.
    private fun configurePictoForTraining(training: Training) {
        if (training.isAccessible) {
            if (training.isUpdateAvailable) {
                updateAvailable()
            } else if (training.isCompleted) {
                completed()
            } else if (training.isRecommendationQuizEnabled) {
                recommendationQuiz()
            } else {
                inProgress(training)
            }
        } else {
            notDownloaded(training)
        }

        // The tint is applied on every call, even when inProgress has hidden the picto.
        DrawableUtils.tintImageDrawable(picto, StyleManager.sharedInstance().colorForKey("catalog.training.action.picto"))
    }

    private fun completed() {
        progressBar.gone()
        progressText.gone()
        picto.visible()
        picto.setImageResource(R.drawable.ic_status_completed)
        action.visible()
        action.text = localized("CatalogueViewController.training.status.completed.caption")
    }

    private fun updateAvailable() {
        progressBar.gone()
        progressText.gone()
        picto.visible()
        picto.setImageResource(R.drawable.ic_status_update)
        action.visible()
        action.text = localized("CatalogueViewController.training.status.update.caption")
    }

    private fun recommendationQuiz() {
        progressBar.gone()
        progressText.gone()
        picto.visible()
        picto.setImageResource(R.drawable.ic_status_recommended)
        action.visible()
        action.text = localized("CatalogueViewController.training.status.recommendationQuiz.caption")
    }

    private fun inProgress(training: Training) {
        progressBar.visible()
        progressText.visible()
        picto.gone()
        action.gone()
        // Progress is scaled by 100 and truncated. For example, 0.456 becomes 45.6, then 45, and
        // is shown as "45%".
        val progression = (training.progress * 100).toInt()
        progressBar.progress = progression
        progressText.text = "$progression%"
    }

    // Order of precedence: recommended, then recommendation quiz, then download. The first two
    // share the recommended icon but have different captions.
    private fun notDownloaded(training: Training) {

        progressBar.gone()
        progressText.gone()

        picto.visible()
        action.visible()

        if (training.isRecommended) {
            picto.setImageResource(R.drawable.ic_status_recommended)
            action.text = localized("CatalogueViewController.training.status.recommended.caption")
        } else if (training.isRecommendationQuizEnabled) {
            picto.setImageResource(R.drawable.ic_status_recommended)
            action.text = localized("CatalogueViewController.training.status.recommendationQuiz.caption")
        } else {
            picto.setImageResource(R.drawable.ic_status_download)
            action.text = localized("CatalogueViewController.training.status.download.caption")
        }
    }
}
