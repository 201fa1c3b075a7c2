/*
 * Shows the home sections as a grid of app tiles under a banner in the apps tab. The list is set
 * up when the view is created and again on a configuration change, and each setup reads the column
 * count from resources. Sections are reloaded from the default Realm when the fragment starts,
 * when the configuration changes, and when a HomeUpdatedEvent arrives. Events are only received
 * while the fragment is registered with EventBus, between onStart and onStop.
 */
package com.cylelix.lom.apps

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.HomeSection
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.HomeUpdatedEvent
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.fragment_apps.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsFragment : AbstractFragment() {

    private lateinit var layoutManager: GridLayoutManager
    private val appAdapter = AppsAdapter()
    private var columnNumber = 0

    override fun getLayoutResource(): Int {
        return R.layout.fragment_apps
    }

    override fun showTabs(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means update events arrive only while the
        // fragment is started; the refresh right after catches any update missed while it was
        // stopped.
        EventBus.getDefault().register(this)
        refreshSections()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A rotation or resize can change the column count resource, so the grid is rebuilt and
        // rebound using the new value.
        columnNumber = resources.getInteger(R.integer.apps_grid_column_number)
        layoutManager.spanCount = columnNumber
        initList()
        refreshSections()
        appsBanner.updatePadding()
    }

    override fun configureStyle() {
        val styleManager = StyleManager.sharedInstance()
        appsBanner.configure(
            R.dimen.fresco_category_banner_ratio,
            R.dimen.catalog_category_cover_horizontal_padding
        )
        appsBanner.setCover(AssetsManager.sharedInstance(), "customer/covers/apps.jpg")
        appsRecyclerView.setBackgroundColor(styleManager.colorForKey("apps.background"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
    }

    override fun tabItem(): BottomNavigationItemDescription {
        return BottomNavigationItemDescription.APPS
    }

    override fun leftButtonMode(): ActionBarController.LeftButtonMode {
        // The home button shows only when a custom home page is configured; otherwise the left
        // button is hidden.
        return if (ConfigurationManager.get().customHomePageEnabled) {
            ActionBarController.LeftButtonMode.HOME
        } else {
            ActionBarController.LeftButtonMode.HIDDEN
        }
    }

    private fun initList() {
        columnNumber = resources.getInteger(R.integer.apps_grid_column_number)
        layoutManager = GridLayoutManager(context, columnNumber)
        appsRecyclerView.layoutManager = layoutManager
        appsRecyclerView.adapter = appAdapter
        layoutManager.spanSizeLookup = SectionSpanSizeLookup(appsRecyclerView)
        // Removing the decoration at index 0 before adding a new one keeps repeated calls, such as
        // the one from onConfigurationChanged, from stacking a second SectionDecorator.
        if (appsRecyclerView.itemDecorationCount > 0) {
            appsRecyclerView.removeItemDecorationAt(0)
        }
        appsRecyclerView.addItemDecoration(SectionDecorator())
    }

    private fun refreshSections() {
        // Loads every section and hands them to the adapter, which replaces all of its current
        // rows.
        val sections = HomeSection.allHomeSections(RealmManager.getDefaultRealm())
        appAdapter.setSections(sections)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeUpdatedEvent) {
        refreshSections()
    }
    companion object {
        fun newInstance(): AppsFragment {
            return AppsFragment()
        }
    }
}
