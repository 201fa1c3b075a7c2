/*
 * Shows a training's publisher, an optional forum button and a description that collapses to a few
 * lines. configureStyle applies StyleManager styles and localized captions to the inflated
 * children. bind stores the training, then fills the publisher row, the description and the forum
 * button state, and attaches click listeners that read the stored training. Call
 * showButtonAndCollapse after bind: configureDescription resets the description to unlimited lines
 * and hides the more button, which would undo the collapse.
 */
package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.doOnPreDraw
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.ExpandableTextView
import kotlinx.android.synthetic.main.view_training_detail_information.view.*

class TrainingDetailInformationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    // region Variables
    private lateinit var training: Training
    private var styleManager: StyleManager? = null

    // endregion

    init {
        // Inflates with this view as the parent, so the synthetic child references resolve against
        // this layout.
        View.inflate(context, R.layout.view_training_detail_information, this)
        orientation = VERTICAL
    }

    // region Public
    fun bind(training: Training) {
        // Must be set first, because every configure step below and the click listeners read this
        // training.
        this.training = training
        configurePublisher()
        configureDescription()
        configureActions()
        configureClicks()
    }

    // endregion

    // region Style
    fun configureStyle(styleManager: StyleManager) {
        this.styleManager = styleManager
        styleManager.configureTextView(trainingDetailDiscourseButton, "trainingDetail.header.actions.default.text")

        // Enabled and disabled colours come from separate style keys, so the icon and text turn
        // grey when configureActions disables the button.
        val enableColor: ColorStateList = DrawableUtils.getEnabledDisabledColors(
            styleManager,
            "trainingDetail.header.actions.default.picto",
            "trainingDetail.header.actions.disabled.picto"
        )
        val enableTextColor: ColorStateList = DrawableUtils.getEnabledDisabledColors(
            styleManager,
            "trainingDetail.header.actions.default.text",
            "trainingDetail.header.actions.disabled.text"
        )

        val trainingDiscourseIcon: Drawable? =
            DrawableUtils.getVectorDrawableCompat(context, R.drawable.ic_training_discourse)
        // If the vector drawable fails to load, the button simply has no start icon.
        trainingDiscourseIcon?.let { DrawableCompat.setTintList(it, enableColor) }

        trainingDetailDiscourseButton.setTextColor(enableTextColor)
        trainingDetailDiscourseButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            trainingDiscourseIcon, null, null, null
        )
        trainingDetailDiscourseButton.text = "TrainingDetailViewController.forumButton.title".localized()

        styleManager.configureTextView(trainingDetailPublisherCaption, "trainingDetail.publisher.caption.text")
        styleManager.configureTextView(trainingDetailPublisherName, "trainingDetail.publisher.name.text")
        trainingDetailPublisherCaption.text = "TrainingDetailViewController.publisher.caption".localized()

        styleManager.configureTextView(trainingDetailDescription, "trainingDetail.description.text")
        styleManager.configureTextView(trainingDetailDescriptionButton, "trainingDetail.description.more.text")
    }

    // endregion

    // region Configuring

    private fun configureClicks() {
        trainingDetailPublisherLayout.setOnClickListener {
            // When the publisher is null, configurePublisher hides this layout, so this listener
            // only fires while a publisher is present.
            NavigationUtils.showPublisher(training.publisher)
            EventsTrackingManager.trackEvent(
                "PublisherDetailFromTraining",
                "Navigation",
                CollectionUtils.orderedMapFromPairs("publisher", training.publisher.uid),
                false
            )
        }

        trainingDetailDiscourseButton.setOnClickListener {
            val forumUrl = training.getForumUrl(Learner.currentLearner())
            // A null forum URL makes the click do nothing.
            forumUrl?.let {
                NavigationUtils.showUrlInAppBrowser(context, it.toString(), null, true, true, false)
            }
        }

        trainingDetailDescriptionButton.setOnClickListener {
            // Switches between collapsed and expanded; the listener added in showButtonAndCollapse
            // updates the button label to match.
            trainingDetailDescription.toggle()
        }
    }

    private fun configureActions() {
        // A training with the forum enabled but not accessible keeps the button visible but
        // disabled, shown in the disabled colours.
        trainingDetailDiscourseButton.visibility = if(training.isForumEnabled) View.VISIBLE else View.GONE
        trainingDetailDiscourseButton.isEnabled = training.isAccessible
    }

    private fun configurePublisher() {
        val publisher = training.publisher
        if (publisher == null) {
            trainingDetailPublisherLayout.gone()
        } else {
            trainingDetailPublisherName.text = "> ${publisher.name}"
            trainingDetailPublisherLayout.visible()
        }
    }

    private fun configureDescription() {
        // The description is trimmed and rendered through the style parser.
        trainingDetailDescription.styleWithParser(training.trainingDescription.trim(), "trainingDetail.description.text")
        // Lines are unlimited so the full text is laid out; showButtonAndCollapse measures this
        // full line count before collapsing.
        trainingDetailDescription.maxLines = Integer.MAX_VALUE
        // The more button stays hidden until showButtonAndCollapse decides whether the text
        // overflows.
        trainingDetailDescriptionButton.gone()

        // Checks the rendered text with newlines removed, so markup that renders only to line
        // breaks counts as empty. The whole block hides if either the raw or the rendered
        // description is empty.
        val descriptionEmpty = TextUtils.isEmpty((trainingDetailDescription.text.toString().replace("\n", "")))
        UIUtils.hideViewsOnCondition(
            TextUtils.isEmpty(training.trainingDescription) || descriptionEmpty, trainingDetailInformationLayout
        )
    }

    fun showButtonAndCollapse() {
        // Waits for the next draw so lineCount reflects the laid-out text. Example: 5 lines is
        // more than 3, so the button shows and the text clips to 3 lines. With 2 lines, the button
        // stays hidden and the 3-line limit has no effect.
        trainingDetailDescription.doOnPreDraw {
            trainingDetailDescription?.let {
                UIUtils.hideViewsOnCondition(
                    trainingDetailDescription.lineCount <= DESCRIPTION_MAX_LINES, trainingDetailDescriptionButton
                )
                trainingDetailDescription.maxLines = DESCRIPTION_MAX_LINES
            }
        }
        // The text starts collapsed, so the initial label is "see more".
        trainingDetailDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()

        trainingDetailDescription.addOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(view: ExpandableTextView) {
                trainingDetailDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeLess.button".localized()
            }
            override fun onCollapse(view: ExpandableTextView) {
                trainingDetailDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()
            }
        })
    }

    // endregion

    companion object {
        /**
         * Number of lines the description shows while collapsed; longer text gets the toggle
         * button.
         */
        private const val DESCRIPTION_MAX_LINES: Int = 3
    }
}
