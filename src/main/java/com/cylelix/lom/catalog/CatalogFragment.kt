/*
 * Hosts the catalog screen: a grid RecyclerView fed by CatalogAdapter, where category rows get
 * their own span size and a decorator adds spacing. onViewCreated sets up the grid and then calls
 * refreshSections, which queries the default Realm for current trainings, recommended trainings
 * and top-level categories and hands all three to the adapter. While the fragment is resumed, a
 * change listener on the recommended results tells the adapter to refresh only that section. The
 * options menu opens training registration.
 */
package com.cylelix.lom.catalog

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleManager

import io.realm.RealmChangeListener
import io.realm.RealmResults

import kotlinx.android.synthetic.main.fragment_catalog.*

class CatalogFragment : AbstractFragment() {

    // One adapter lives as long as the fragment, and both the grid and the decorator hold it.
    private var adapter = CatalogAdapter()

    // Set in refreshSections from onViewCreated; onResume and onPause read recommendedTrainings,
    // so they depend on the view having been created first.
    private lateinit var currentTrainings: RealmResults<RealmTraining>
    private lateinit var recommendedTrainings: RealmResults<RealmTraining>
    private lateinit var trainingCategories: List<TrainingCategory>

    // Passes the fragment's own field rather than the callback argument; both refer to the same
    // live results.
    private val listener = RealmChangeListener<RealmResults<RealmTraining>> {
        adapter.updateRecommendedTrainings(recommendedTrainings)
    }

    override fun getLayoutResource(): Int = R.layout.fragment_catalog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isTablet = ConfigurationManager.isTablet()

        val columnNumber = resources.getInteger(R.integer.catalog_home_grid_column_number)
        val layoutManager = GridLayoutManager(context, columnNumber)

        catalogRecyclerView.layoutManager = layoutManager
        catalogRecyclerView.adapter = adapter

        // Category rows take the category span and headers and training lists take the other span,
        // each read from integer resources on every lookup.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    CatalogAdapter.VIEW_TYPE_CATEGORY -> resources.getInteger(R.integer.catalog_home_grid_category_span)
                    else -> resources.getInteger(R.integer.catalog_home_grid_other_span)
                }
            }
        }

        val globalPadding = resources.getDimensionPixelSize(R.dimen.multi_home_global_padding)
        // The decorator receives the adapter and layout manager along with the tablet flag and
        // global padding.
        val decorator = CatalogHomeSpacingItemDecorator(
            isTablet,
            globalPadding,
            adapter, layoutManager
        )
        catalogRecyclerView.addItemDecoration(decorator)

        // Runs after the adapter is attached, so configure's notifyDataSetChanged reaches the
        // grid.
        refreshSections()
    }

    override fun onResume() {
        super.onResume()
        // Added on each resume and removed on each pause, so the adapter gets no recommended
        // updates while the fragment is paused.
        recommendedTrainings.addChangeListener(listener)
    }

    override fun onPause() {
        // Removes every listener on these results, not only the one this fragment added.
        recommendedTrainings.removeAllChangeListeners()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_menu_catalog, menu)
        // All menu icons are tinted with the style color for the navbar icon key.
        DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The add-training item opens registration but still returns the superclass result rather
        // than consuming the event.
        if (item.itemId == R.id.action_add_training) {
            NavigationUtils.showTrainingRegistration(requireContext())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun configureStyle() {
        val backgroundColor = StyleManager.sharedInstance().colorForKey("catalog.background")
        requireView().setBackgroundColor(backgroundColor)
    }

    private fun refreshSections() {
        // Reassigns all three fields from fresh queries, then configure rebuilds the whole adapter
        // list.
        val realm = RealmManager.getDefaultRealm()
        val currentLearner = Learner.currentLearner(realm)
        currentTrainings = Training.currentTrainingsForLearner(realm, currentLearner)
        recommendedTrainings = Training.recommendedRealmTrainingsForLearner(realm)
        trainingCategories = TrainingCategory.topLevelTrainingCategories(realm)
        adapter.configure(currentTrainings, recommendedTrainings, trainingCategories)
    }

    override fun leftButtonMode(): ActionBarController.LeftButtonMode {
        // Shows the home button only when the configuration enables a custom home page; otherwise
        // the left button is hidden.
        return if (ConfigurationManager.get().customHomePageEnabled) ActionBarController.LeftButtonMode.HOME else ActionBarController.LeftButtonMode.HIDDEN
    }

    override fun showTabs(): Boolean {
        return true
    }

    override fun tabItem(): BottomNavigationItemDescription {
        return BottomNavigationItemDescription.TRAININGS
    }

    override fun analyticsScreenViewName(): String {
        return "Catalog"
    }

    companion object {

        fun newInstance(): CatalogFragment {
            return CatalogFragment()
        }
    }

}
