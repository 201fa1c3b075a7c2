/*
 * Shows one publisher's header and a grid of that publisher's trainings. The header has a cover
 * and a description that can be collapsed. onCreate looks the publisher up again from the uid that
 * newInstance put in the arguments. onViewCreated builds the grid once, and onResume rebuilds the
 * header each time the fragment comes back. onConfigurationChanged writes a new column count into
 * the layout manager that refreshGrid created, so refreshGrid must have run first. The span lookup
 * and the spacing decorator both read the sectioned adapter, which wraps the trainings adapter, to
 * tell header positions from training positions.
 */
package com.cylelix.lom.publisher

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.GridLayoutManager
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Publisher
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.ExpandableTextView
import io.realm.RealmResults
import kotlinx.android.synthetic.main.fragment_publisher_detail.*
import java.util.ArrayList

class PublisherDetailFragment: AbstractFragment() {

    /**
     * The value 1 is only a placeholder until refreshGrid reads the column count from the integer
     * resource.
     */
    private var columnNumber: Int = 1

    private lateinit var layoutManager: GridLayoutManager
    private lateinit var realmTrainings: RealmResults<RealmTraining>
    private lateinit var adapter: PublisherTrainingsAdapter
    private lateinit var sectionedAdapter: PublisherSectionedAdapter
    private lateinit var publisher: Publisher

    companion object {
        private const val ARG_PUBLISHER_ID = "arg_publisher_id"
        private const val DESCRIPTION_MAX_LINES = 5

        /**
         * Only the uid goes into the arguments, so onCreate has to be able to resolve the
         * publisher by uid alone.
         */
        fun newInstance(publisher: Publisher): PublisherDetailFragment {
            return PublisherDetailFragment().apply {
                arguments = bundleOf(
                    ARG_PUBLISHER_ID to publisher.uid
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as cast throws if the factory returns null or an entity that is not a Publisher.
        publisher = EntitiesFactory.entityForUID("Publisher", arguments?.getString(ARG_PUBLISHER_ID)) as Publisher
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshGrid()
    }

    override fun onResume() {
        super.onResume()
        refreshHeader()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The column resource is read again here because the value can differ between
        // configurations.
        columnNumber = resources.getInteger(R.integer.catalog_category_detail_grid_column_number)
        // The span lookup reads spanCount at layout time, so after this change the section header
        // still fills the whole row.
        layoutManager.spanCount  = columnNumber
        publisherCover.updatePadding()
    }

    override fun getLayoutResource(): Int =
        R.layout.fragment_publisher_detail

    override fun configureStyle() {
        val styleManager = StyleManager.sharedInstance()
        requireView().setBackgroundColor(styleManager.colorForKey("background"))
        publisherAppBarLayout.setBackgroundColor(styleManager.colorForKey("trainingDetail.background"))
        publisherCover.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding)
        publisherDescriptionTextView.style("trainingDetail.description.text")
        publisherDescriptionLayout.setBackgroundColor(styleManager.colorForKey("publisherDetail.description.background"))
        publisherDescriptionButton.style("trainingDetail.description.more.text")
    }

    /**
     * This runs on every resume, so the cover and the description are reset each time the fragment
     * becomes visible.
     */
    private fun refreshHeader(){
        publisherCover.setCover(AssetsManager.sharedInstance(), publisher.coverImageDownloadUrl)
        configureDescription()
    }

    private fun configureDescription() {
        publisherDescriptionTextView.styleWithParser(publisher.publisherDescription, "trainingDetail.description.text")
        // The text is opened to full length and the button is hidden first, so that the pre-draw
        // pass measures the real line count.
        publisherDescriptionTextView.maxLines = Integer.MAX_VALUE
        publisherDescriptionButton.gone()
        showMoreLessButtonIfNeeded()
        // The button always starts with the see-more label, because the text is clamped to the
        // collapsed height once it has been measured.
        publisherDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()
        publisherDescriptionTextView.addOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(view: ExpandableTextView) {
                publisherDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeLess.button".localized()
            }

            override fun onCollapse(view: ExpandableTextView) {
                publisherDescriptionButton.text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()
            }
        })
        // The check uses the text after styling with newlines removed. A description of "\n\n"
        // becomes "", so its layout is hidden like an empty one.
        val isEmpty = TextUtils.isEmpty(publisherDescriptionTextView.text.toString().replace("\n", ""))
        UIUtils.hideViewsOnCondition(TextUtils.isEmpty(publisher.publisherDescription) || isEmpty, publisherDescriptionLayout)
        // Calling toggle expands or collapses the text, and the expand listener above changes the
        // button label to match.
        publisherDescriptionButton.setOnClickListener {
            publisherDescriptionTextView.toggle()
        }
    }

    private fun showMoreLessButtonIfNeeded() {
        // The callback runs only once, after layout, when lineCount holds the full wrapped height.
        publisherDescriptionTextView.doOnPreDraw {
            // The view may already be gone when the pre-draw callback fires
            if (publisherDescriptionTextView != null) {
                // For example, 8 lines is more than 5, so the button is shown. At 3 lines the
                // button stays hidden.
                UIUtils.hideViewsOnCondition(publisherDescriptionTextView.lineCount <= DESCRIPTION_MAX_LINES, publisherDescriptionButton)
                // The text is clamped only after it has been measured. Clamping earlier would cap
                // lineCount at 5, and the button would never appear.
                publisherDescriptionTextView.maxLines = DESCRIPTION_MAX_LINES
            }
        }
    }

    private fun refreshGrid(){
        columnNumber = resources.getInteger(R.integer.catalog_category_detail_grid_column_number)
        layoutManager = GridLayoutManager(activity, columnNumber)
        publisherRecyclerView.layoutManager = layoutManager

        // The cast requires the publisher to return live RealmResults, which the adapter keeps
        // watching for changes.
        realmTrainings = publisher.trainingsFromPublisher(RealmManager.getDefaultRealm()) as RealmResults<RealmTraining>
        adapter = PublisherTrainingsAdapter(realmTrainings)

        val sections = ArrayList<PublisherSectionedAdapter.Section>()
        // There is a single section at position 0, titled with the uppercased localized string, so
        // the header comes before the first training.
        sections.add(PublisherSectionedAdapter.Section(0, "PublisherViewController.trainingsSection.title".localized().upperCased()))

        sectionedAdapter = PublisherSectionedAdapter(publisherRecyclerView, adapter)
        sectionedAdapter.setSections(sections)

        // Removing the earlier decoration stops spacing from stacking when the grid is rebuilt on
        // an existing RecyclerView. Only index 0 is removed.
        if (publisherRecyclerView.itemDecorationCount > 0) {
            publisherRecyclerView.removeItemDecorationAt(0)
        }
        publisherRecyclerView.addItemDecoration(
            PublisherSpacingItemDecorator(
                ConfigurationManager.isTablet(),
                resources.getDimensionPixelSize(R.dimen.multi_home_global_padding),
                sectionedAdapter,
                layoutManager
            )
        )

        publisherRecyclerView.adapter = sectionedAdapter

        // For example, with spanCount 3 and a training span of 1, the header takes all 3 spans and
        // the trainings sit three to a row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (sectionedAdapter.isSectionHeaderPosition(position)) layoutManager.spanCount
                else resources.getInteger(R.integer.catalog_category_detail_grid_training_span)
            }
        }
        // Visibility is decided once per refreshGrid call, from the sectioned adapter's item count
        // at that moment.
        updateVisibility()
    }

    private fun updateVisibility() {
        if (sectionedAdapter.itemCount == 0) {
            publisherRecyclerView.gone()
        } else {
            publisherRecyclerView.visible()
        }
    }
}
