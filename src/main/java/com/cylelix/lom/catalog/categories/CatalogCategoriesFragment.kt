/*
 * Shows one training category as a header plus a grid that lists its trainings, then an optional
 * section title, then its sub categories, all read from live Realm results. onCreate looks the
 * category up again from its uid argument. onViewCreated queries the trainings and children once
 * and builds the grid. onResume and onPause attach and detach Realm listeners that re-run
 * updateData, which refreshes the header text, adds or removes the section title, and hides the
 * list when nothing is left to show. Column and span counts come from integer resources, so a
 * configuration change only resets the span count.
 */
package com.cylelix.lom.catalog.categories

import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.catalog.CatalogSpacingItemDecorator
import com.cylelix.lom.catalog.trainings.CatalogTrainingsAdapter
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.model.realm.RealmTrainingCategory
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.views.EmptiableRecyclerView
import com.cylelix.lom.views.HeaderImageView
import com.cylelix.lom.views.HeaderView

import io.realm.RealmChangeListener
import io.realm.RealmResults

class CatalogCategoriesFragment : AbstractFragment() {

    companion object {
        /**
         * Key under which newInstance stores the category uid that onCreate reads back.
         */
        private const val ARG_ID = "arg_uid"

        /**
         * Only the uid goes into the arguments; onCreate looks the entity up again, so a fragment
         * recreated from its saved arguments gets the category back.
         */
        fun newInstance(trainingCategory: TrainingCategory): CatalogCategoriesFragment {
            val fragment = CatalogCategoriesFragment()
            val arguments = Bundle()
            arguments.putString(ARG_ID, trainingCategory.uid)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_training_categories

    /**
     * Set from the same resource in refreshGrid and onConfigurationChanged, so it always matches
     * the layout manager's span count.
     */
    private var columnNumber: Int = 0

    private lateinit var trainingCategory: TrainingCategory
    private lateinit var trainings: RealmResults<RealmTraining?>
    private lateinit var subCategories: RealmResults<RealmTrainingCategory?>

    private lateinit var trainingsAdapter: CatalogTrainingsAdapter
    private lateinit var categoriesAdapter: CatalogCategoriesAdapter
    private lateinit var sectionAdapter: CatalogCategoriesSectionAdapter
    private lateinit var concatAdapter: ConcatAdapter
    private lateinit var layoutManager: GridLayoutManager

    /**
     * Both listeners skip the refresh once the fragment is being removed.
     */
    private val realmTrainingListener = RealmChangeListener<RealmResults<RealmTraining?>> { if (!isRemoving) updateData() }
    private val realmCategoryListener = RealmChangeListener<RealmResults<RealmTrainingCategory?>> { if (!isRemoving) updateData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, trainingCategory is never set and the first access in
            // onViewCreated throws, so newInstance is the required way to create this fragment.
            trainingCategory = EntitiesFactory.entityForUID(TrainingCategory::class.java.simpleName, it.getString(ARG_ID)) as TrainingCategory
        }
        // Tracks the screen view only on first creation, not when restored from saved state.
        if (savedInstanceState == null)
            EventsTrackingManager.trackView("Category")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Queried once per view; the same RealmResults are handed to the adapters and observed by
        // the listeners, so changes do not need a grid rebuild.
        trainings = Training.trainingsForCategory(trainingCategory)!!
        subCategories = trainingCategory.realmChildren

        refreshGrid()
    }

    override fun onResume() {
        super.onResume()
        // updateData runs before the listeners are added, so data changed while paused is shown at
        // once; onPause removes exactly these two registrations, keeping one pair per resume.
        updateData()
        trainings.addChangeListener(realmTrainingListener)
        subCategories.addChangeListener(realmCategoryListener)
    }

    override fun onPause() {
        trainings.removeChangeListener(realmTrainingListener)
        subCategories.removeChangeListener(realmCategoryListener)
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The existing layoutManager is shared with the decorator and span lookup, so it is
        // updated in place rather than replaced.
        columnNumber = resources.getInteger(R.integer.catalog_category_detail_grid_column_number)
        layoutManager.spanCount = columnNumber

        requireView().findViewById<HeaderImageView>(R.id.categoryCover).updatePadding()
    }

    override fun configureStyle() {
        requireView().setBackgroundColor(styleManager.colorForKey("background"))
        requireView().findViewById<AppBarLayout>(R.id.categoryAppBarLayout).setBackgroundColor(styleManager.colorForKey("trainingDetail.background"))
        requireView().findViewById<HeaderImageView>(R.id.categoryCover).configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding)
    }

    // Private methods

    private fun refreshHeader() {
        requireView().findViewById<HeaderView>(R.id.categoryHeader).bind(trainingCategory.title, subtitle)
        requireView().findViewById<HeaderImageView>(R.id.categoryCover).setCover(AssetsManager.sharedInstance(), trainingCategory.imageDownloadUrl)
    }

    /**
     * Counts trainings when any exist, otherwise sub categories; for example 0 trainings and 3
     * children give the many caption with COUNT 3, and 0 of both also falls to the many caption
     * with COUNT 0.
     */
    private val subtitle: String
        get() {
            return if (CollectionUtils.isEmpty(trainings)) {
                if (subCategories.size == 1)
                    localized("CatalogueViewController.subcategoriesCount.one.caption")
                else
                    localized("CatalogueViewController.subcategoriesCount.many.caption", hashMapOf("COUNT" to subCategories.size.toString()))
            } else {
                if (trainings.size == 1) {
                    localized("CatalogueViewController.trainingsCount.one.caption")
                } else
                    localized("CatalogueViewController.trainingsCount.many.caption", hashMapOf("COUNT" to trainings.size.toString()))
            }
        }


    private fun refreshGrid() {
        columnNumber = resources.getInteger(R.integer.catalog_category_detail_grid_column_number)

        layoutManager = GridLayoutManager(activity, columnNumber)
        requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        trainingsAdapter = CatalogTrainingsAdapter(trainings, true)
        categoriesAdapter = CatalogCategoriesAdapter(subCategories)
        sectionAdapter = CatalogCategoriesSectionAdapter()

        // Sets the section before the adapter is attached, so its initial item count already
        // matches the data.
        updateSection()

        // With view types not isolated, the ConcatAdapter reports each child's own view type
        // unchanged, which is what lets getSpanSize compare against -1 and SECTION_TYPE directly.
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(false)
            .build()
        // Trainings first, then the optional section header, then the sub categories
        concatAdapter = ConcatAdapter(config, trainingsAdapter, sectionAdapter, categoriesAdapter)

        // Removes an earlier decorator, if one is present, so building the grid again does not
        // stack spacing.
        if (requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView).itemDecorationCount > 0)
            requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView).removeItemDecorationAt(0)
        requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView).addItemDecoration(
            CatalogSpacingItemDecorator(
                ConfigurationManager.isTablet(),
                resources.getDimensionPixelSize(R.dimen.multi_home_global_padding),
                concatAdapter,
                layoutManager
            ))

        requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView).adapter = concatAdapter
        // The section row takes the full width, for example all 4 spans when spanCount is 4; rows
        // of type -1 are sized as trainings and every other type as sub categories, each from its
        // own resource.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when {
                    concatAdapter.getItemViewType(position) == CatalogCategoriesSectionAdapter.SECTION_TYPE -> layoutManager.spanCount
                    concatAdapter.getItemViewType(position) == -1 -> // training
                        resources.getInteger(R.integer.catalog_category_detail_grid_training_span)
                    else -> // sub category
                        resources.getInteger(R.integer.catalog_category_detail_grid_category_span)
                }
            }
        }

        updateVisibility()
    }

    /**
     * The header only appears when both groups are non-empty; with just one kind of item there is
     * nothing to separate.
     */
    private fun updateSection(){
        if (trainings.isNotEmpty() && subCategories.isNotEmpty()) {
            sectionAdapter.setData(localized("TrainingCategoriesViewController.subCategories.caption"))
        } else {
            sectionAdapter.setData(null)
        }
    }

    private fun updateVisibility(){
        // itemCount sums all three child adapters, so the list is hidden only when there are no
        // trainings, no sub categories and no header row.
        if (concatAdapter.itemCount == 0)
            requireView().findViewById<View>(R.id.recyclerView).gone()
        else
            requireView().findViewById<View>(R.id.recyclerView).visible()
    }

    /**
     * Any exception while refreshing navigates back instead of propagating.
     */
    private fun updateData() {
        try {
            refreshHeader()
            updateSection()
            updateVisibility()
        } catch (exception: Exception) {
            NavigationUtils.goBack()
        }
    }
}
