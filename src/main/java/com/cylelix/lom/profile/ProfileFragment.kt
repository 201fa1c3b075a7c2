/*
 * Holds the profile tab: a two-tab TabLayout above a container that shows either the profile
 * content or the settings as a child fragment. The selected tab comes from the saved state, else
 * the arguments, else the profile tab. A tab touch calls showTab, which records the position and
 * replaces the container's fragment, and onSaveInstanceState keeps that position for recreation.
 * The same position also picks the analytics screen name.
 */
package com.cylelix.lom.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.settings.profile.ProfileSettingsFragment
import com.google.android.material.tabs.TabLayout

/**
 * The profile tab: the learner's profile (ProfileContentFragment) and settings
 * (ProfileSettingsFragment), one at a time under their tabs.
 */
class ProfileFragment : AbstractFragment() {

    private var selectedTab = TAB_PROFILE

    override fun getLayoutResource(): Int = R.layout.fragment_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved state wins over the argument, so a recreated screen reopens the tab last shown
        // rather than the one it was opened with; getInt gives 0, TAB_PROFILE, for a missing key.
        selectedTab = savedInstanceState?.getInt(STATE_SELECTED_TAB) ?: arguments?.getInt(ARG_SELECTED_TAB) ?: TAB_PROFILE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabs = view.findViewById<TabLayout>(R.id.profileTabs)
        // The second argument selects the tab as it is added; the listener is only added after
        // both tabs, so this first selection does not call showTab.
        tabs.addTab(tabs.newTab().setText("ProfileViewController.title".localized().upperCased()), selectedTab == TAB_PROFILE)
        tabs.addTab(tabs.newTab().setText("SettingsViewController.title".localized().upperCased()), selectedTab == TAB_SETTINGS)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // After a recreation the child fragment manager restores the container's fragment, so a
        // new one is put in only when the container is empty.
        if (childFragmentManager.findFragmentById(R.id.profileContainer) == null) {
            showTab(selectedTab)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_SELECTED_TAB, selectedTab)
    }

    override fun configureStyle() {
        val tabs = requireView().findViewById<TabLayout>(R.id.profileTabs)
        tabs.setBackgroundColor(styleManager.colorForKey("profile.background"))
        tabs.setSelectedTabIndicatorColor(styleManager.colorForKey("search.tabs.underline"))
        tabs.setTabTextColors(styleManager.colorForKey("search.tabs.picto.disabled"), styleManager.colorForKey("search.tabs.picto.enabled"))
    }

    private fun showTab(position: Int) {
        selectedTab = position
        // Any position other than TAB_SETTINGS shows the profile content.
        val fragment: Fragment = if (position == TAB_SETTINGS) ProfileSettingsFragment.newInstance() else ProfileContentFragment.newInstance()
        // commitAllowingStateLoss lets the replacement go through even after the state has been
        // saved, where commit would throw; such a replacement may then not be restored.
        childFragmentManager.beginTransaction()
                .replace(R.id.profileContainer, fragment)
                .commitAllowingStateLoss()
    }

    override fun showTabs(): Boolean = true

    override fun tabItem(): BottomNavigationItemDescription = BottomNavigationItemDescription.PROFILE

    /**
     * Follows selectedTab, so the name changes with the tab shown.
     */
    override fun analyticsScreenViewName(): String = if (selectedTab == TAB_SETTINGS) "Settings" else "Profile"

    companion object {
        const val TAB_PROFILE = 0
        const val TAB_SETTINGS = 1

        private const val ARG_SELECTED_TAB = "arg_selected_tab"
        private const val STATE_SELECTED_TAB = "state_selected_tab"

        @JvmStatic
        @JvmOverloads
        fun newInstance(selectedTab: Int = TAB_PROFILE) = ProfileFragment().apply {
            arguments = Bundle().apply { putInt(ARG_SELECTED_TAB, selectedTab) }
        }
    }
}
