/*
 * Shows the details of one search result as a title header, a cover image, a provider line, a
 * duration and language line, tag chips, a description and a footer button that opens the item's
 * launch URL. newInstance puts the item in the arguments Bundle, onCreate reads it back into
 * learningObject, and onViewCreated then fills each bound view in turn. Each section hides its
 * view when it has nothing to show, so missing fields leave no empty space. configureStyle sets
 * colors and text styles from styleManager.
 */
package com.cylelix.lom.search.learningObject

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import butterknife.BindView
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.openUrl.OpenUrlManager
import com.cylelix.lom.views.HeaderView
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.wsTom.services.api.Analytics

class LearningObjectDetailFragment : AbstractFragment() {

    override fun getLayoutResource(): Int = R.layout.fragment_learning_object_detail

    /**
     * Set in onCreate, before any configure method reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var learningObject: SearchItem

    @BindView(R.id.learningObjectScrollView) lateinit var learningObjectScrollView: ScrollView
    @BindView(R.id.learningObjectHeaderView) lateinit var learningObjectHeaderView: HeaderView
    @BindView(R.id.learningObjectCoverView) lateinit var learningObjectCoverView: RatioPlaceholderImageView
    @BindView(R.id.learningObjectProviderView) lateinit var learningObjectProviderView: TextView
    @BindView(R.id.learningObjectLanguageView) lateinit var learningObjectLanguageView: TextView
    @BindView(R.id.learningObjectTagChipGroup) lateinit var learningObjectTagChipGroup: ChipGroup
    @BindView(R.id.learningObjectDescriptionView) lateinit var learningObjectDescriptionView: TextView
    @BindView(R.id.learningObjectFooterLayout) lateinit var learningObjectFooterLayout: LinearLayout
    @BindView(R.id.learningObjectFooterSeparator) lateinit var learningObjectFooterSeparator: View
    @BindView(R.id.learningObjectFooterButton) lateinit var learningObjectFooterButton: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without this argument, so it must be built
        // through newInstance.
        learningObject = requireArguments().getParcelable(ARG_LEARNING_OBJECT)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureTitle()
        configureCover()
        configureProvider()
        configureTimeAndLanguage()
        configureTags()
        configureDescription()
        configureActionButton()
    }

    private fun configureTitle() {
        learningObjectHeaderView.bind(learningObject.title, null)
    }

    private fun configureCover() {
        // A null cover or null URL makes the left side null, and null == false is false, so the
        // cover is shown only for a non-empty URL.
        learningObjectCoverView.visibleIf(learningObject.cover?.url?.isNullOrEmpty() == false)
        learningObject.cover?.run {
            learningObjectCoverView.setImageURI(url)
            // For example, width 1200 and height 600 give 2.0; if either dimension is missing, the
            // ratio falls back to 16/9, about 1.78.
            val aspectRatio = when {
                width != null && height != null -> (width!!.toFloat() / height!!.toFloat())
                else -> 16f / 9f
            }
            learningObjectCoverView.configure(aspectRatio, R.drawable.ic_no_image, styleManager.colorForKey("training.image.picto"), styleManager.colorForKey("training.image.background"))
        }
    }

    private fun configureProvider() {
        learningObjectProviderView.text = learningObject.provider
        // Visibility is judged on the view's text, so a null provider leaves the text empty and
        // hides the line.
        learningObjectProviderView.visibleIf(learningObjectProviderView.text.isNotEmpty())
    }

    private fun configureTimeAndLanguage() {
        val parts = mutableListOf<String>()
        val duration = learningObject.duration

        // A null or zero duration adds nothing, so the line may hold only the language.
        if (duration != null && duration != 0L) {
            val durationText = localized("learningObjectDetail.estimatedDuration") + " " + StringUtils.convertSecondsToDaysHoursMinuteSecondsTrimmed(duration, LocalizationManager.currentLanguageCode)
            parts.add(durationText)
        }
        learningObject.language?.let {
            // Only the part before the first hyphen is kept, so "fr-CA" is looked up as "fr".
            val fullLanguageCode = it.split("-").first()
            parts.add(LocalizationManager.nameForLanguageCode(fullLanguageCode))
        }

        // Two parts are joined with a spaced bar, a single part appears alone, and no parts give
        // empty text, which hides the view.
        learningObjectLanguageView.text = parts.joinToString("  |  ")
        learningObjectLanguageView.visibleIf(learningObjectLanguageView.text.isNotEmpty())
    }

    private fun configureTags() {
        learningObject.tags.let {
            // The group is hidden when tags is null or empty; the safe call below then adds
            // nothing.
            learningObjectTagChipGroup.visibleIf(!it.isNullOrEmpty())
            it?.forEach {
                // One new chip per tag; existing children of the group are not removed first.
                val chip = Chip(requireContext())
                chip.text = it.label
                chip.styleMaterial("buttonBordered")
                learningObjectTagChipGroup.addView(chip)
            }
        }
    }

    private fun configureDescription() {
        learningObjectDescriptionView.text = learningObject.description
        learningObjectDescriptionView.visibleIf(learningObjectDescriptionView.text.isNotEmpty())
    }

    private fun configureActionButton() {
        learningObjectFooterButton.text = localized("learningObjectDetail.footer.button")
        learningObjectFooterButton.onClick {
            // Opens the launch URL through OpenUrlManager, and the launch is then recorded with
            // the item's identifier.
            OpenUrlManager.sharedInstance().showInChromeCustomTabsIfAvailable(context, learningObject.launchUrl, "", true, true, false, true)
            Analytics.learningObjectLaunch(learningObject.identifier)
        }
    }

    companion object {

        private const val ARG_LEARNING_OBJECT = "arg_learning_object"

        @JvmStatic
        fun newInstance(learningObject: SearchItem): LearningObjectDetailFragment {
            val fragment = LearningObjectDetailFragment()
            val arguments = Bundle()
            arguments.putParcelable(ARG_LEARNING_OBJECT, learningObject)
            fragment.arguments = arguments
            return fragment
        }

    }

    override fun configureStyle() {
        // Every color and text style here is looked up by a string key, so renaming a key changes
        // which style applies.
        requireView().setBackgroundColor(styleManager.colorForKey("search.detail.background"))

        learningObjectProviderView.style("search.detail.authors.text")
        learningObjectLanguageView.style("search.detail.language.text")
        learningObjectDescriptionView.style("search.detail.description.text")
        learningObjectFooterButton.styleMaterial("button", styleManager)
        learningObjectFooterSeparator.setBackgroundColor(styleManager.colorForKey("search.detail.footer.separator"))
        learningObjectFooterLayout.setBackgroundColor(styleManager.colorForKey("search.detail.footer.background"))
    }
}
