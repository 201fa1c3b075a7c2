/*
 * Builds the bottom tab bar from the configured tab keys, or from a fixed list of five tabs when
 * none are configured, and turns tab taps into fragment navigation. Two lists hold the tabs:
 * buttonConfiguration keeps the full configured order, while displayedConfiguration holds only the
 * tabs actually added to the widget, so every position lookup goes through displayedConfiguration.
 * The init block fills buttonConfiguration and startIndex, then finds the view and sets the
 * listener, items and colors. Badge, selection and visibility calls map a tab description to its
 * widget position and fall back to position 0 when that tab isn't displayed.
 */
package com.cylelix.lom.home

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.HomeSection
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleManager

class BottomNavigationController(activity: AppCompatActivity) {
    private var currentVisibility: Boolean = true
    /**
     * A single builder is reused; applyStyle sets its colors once and each setNotification call
     * only changes the text.
     */
    private var notificationBuilder = AHNotification.Builder()
    private val buttonConfiguration = ArrayList<BottomNavigationItemDescription>()
    private val displayedConfiguration = ArrayList<BottomNavigationItemDescription>()
    private val bottomNavigation: AHBottomNavigation
    // Reselecting the current tab while a fragment is displayed does nothing
    private val navigationClickListener = AHBottomNavigation.OnTabSelectedListener { position, wasSelected ->
        if (((activity as AbstractMainActivity).currentFragment == null || !wasSelected)) {
            // Returns to home before showing the tapped tab's fragment; true is returned in every
            // case, including ignored reselections.
            NavigationUtils.goBackToHome()
            val description = getDescriptionFromPosition(position)
            NavigationUtils.showFragment(description.buildFragment())
        }
        true
    }
    /**
     * Counts configured tab keys, so it is 0 when the default tabs are used;
     * compareItemsFromConfigurationAndRefresh compares it with the widget's item count.
     */
    private val tabsNumberFromConfiguration: Int
    /**
     * Indexes buttonConfiguration, not widget positions; it stays 0 when no start key matches, and
     * if a key repeats the last match wins.
     */
    private var startIndex: Int = 0

    init {
        val tabs = ConfigurationManager.get().tabbar?.tabs ?: ArrayList()
        val defaultCase = ConfigurationManager.get().tabbar?.start
        tabsNumberFromConfiguration = tabs.size
        if (CollectionUtils.isEmpty(tabs)) {
            addDefaultTabs()
        } else {
            tabs.forEachIndexed { index, tab ->
                buttonConfiguration.add(BottomNavigationItemDescription.fromString(tab))
                if (TextUtils.equals(defaultCase, tab)) {
                    startIndex = index
                }
            }
        }
        bottomNavigation = activity.findViewById(R.id.bottom_navigation) as AHBottomNavigation
        configureTabsBehavior()
        buildAndAddAllItems()
        applyStyle()
    }

    private fun addDefaultTabs() {
        buttonConfiguration.addAll(listOf(BottomNavigationItemDescription.WALL, BottomNavigationItemDescription.TRAININGS, BottomNavigationItemDescription.SEARCH, BottomNavigationItemDescription.PROFILE, BottomNavigationItemDescription.APPS))
    }

    private fun configureTabsBehavior() {
        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_HIDE
        bottomNavigation.isBehaviorTranslationEnabled = false
        bottomNavigation.setOnTabSelectedListener(navigationClickListener)
    }

    fun startWithDefaultTab() {
        // Converts the configured index to a displayed position by key: tabs [wall, app, profile]
        // starting at "profile" with no home sections give startIndex 2, displayed [wall,
        // profile], so position 1.
        bottomNavigation.currentItem = getPositionFromDescription(buttonConfiguration[startIndex])
    }

    fun setNotification(text: String?, item: BottomNavigationItemDescription) {
        // If the item isn't displayed, the badge lands on position 0.
        bottomNavigation.setNotification(notificationBuilder.setText(text).build(), getPositionFromDescription(item))
    }

    fun forceSelection(item: BottomNavigationItemDescription) {
        bottomNavigation.currentItem = getPositionFromDescription(item)
    }

    fun hide() {
        toggleVisibility(false)
    }

    fun show() {
        toggleVisibility(true)
    }

    /**
     * The APPS tab is skipped when there are no home sections, so positions follow
     * displayedConfiguration, which holds only the items actually added.
     */
    fun buildAndAddAllItems() {
        // Both lists are cleared together so widget positions and displayedConfiguration indices
        // stay aligned when this is rerun.
        bottomNavigation.removeAllItems()
        displayedConfiguration.clear()
        buttonConfiguration.forEach {
            // The apps tab is only shown when there are home sections
            if (BottomNavigationItemDescription.APPS.key == it.key) {
                // Home sections are read from the default realm on every rebuild, so the APPS tab
                // can appear or vanish between calls.
                if(HomeSection.allHomeSections(RealmManager.getDefaultRealm()).isNotEmpty()) {
                    bottomNavigation.addItem(AHBottomNavigationItem("", it.iconId))
                    displayedConfiguration.add(it)
                }
            } else {
                bottomNavigation.addItem(AHBottomNavigationItem("", it.iconId))
                displayedConfiguration.add(it)
            }
        }
    }

    private fun applyStyle() {
        val styleManager = StyleManager.sharedInstance()
        bottomNavigation.setDefaultBackgroundColor(styleManager.colorForKey("tabBar.background"))
        bottomNavigation.accentColor = styleManager.colorForKey("tabBar.picto.selected")
        bottomNavigation.inactiveColor = styleManager.colorForKey("tabBar.picto.default")
        bottomNavigation.isForceTint = true
        notificationBuilder.setBackgroundColor(styleManager.colorForKey("tabBar.badge.background"))
        notificationBuilder.setTextColor(styleManager.colorForKey("tabBar.badge.text.color"))
    }

    private fun getDescriptionFromPosition(position: Int): BottomNavigationItemDescription {
        // Position comes from the widget; it must be a valid index into displayedConfiguration or
        // this throws.
        return displayedConfiguration[position]
    }

    private fun getPositionFromDescription(item: BottomNavigationItemDescription): Int {
        // With an empty list the range is 0..-1, the loop never runs, and 0 is returned.
        val size = displayedConfiguration.size - 1
        for (index in 0..size) {
            if (TextUtils.equals(item.key, displayedConfiguration[index].key)) {
                return index
            }
        }
        return 0
    }

    private fun toggleVisibility(goToVisible: Boolean) {
        // Only touches the view when the state changes; currentVisibility starts true, as the bar
        // is visible in the layout.
        if (goToVisible != currentVisibility) {
            if (goToVisible) bottomNavigation.visible()
            else bottomNavigation.gone()
            currentVisibility = goToVisible
        }
    }

    /**
     * Each BottomNavigationItemDescription entry supplies one of these to build its tab's
     * fragment.
     */
    interface FragmentProvider {
        fun buildFragment(): Fragment
    }

    fun updateCurrentTabSelection(item: BottomNavigationItemDescription) {
        // Passes false as the second argument, unlike forceSelection, which uses the one-argument
        // currentItem setter.
        bottomNavigation.setCurrentItem(getPositionFromDescription(item), false)
    }

    fun compareItemsFromConfigurationAndRefresh() {
        // With default tabs the configured count is 0 while the widget holds four or five items,
        // so this always resets; with configured tabs it resets when APPS was left out.
        if (bottomNavigation.itemsCount != tabsNumberFromConfiguration) {
            startWithDefaultTab()
        }
    }
}
