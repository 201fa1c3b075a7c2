/*
 * Lists the five bottom tabs, each with a configuration key, a selector drawable for its icon and
 * a provider that builds a new fragment when the tab is opened. fromString maps a configuration
 * key to its entry through a map built from every entry's key, falling back to WALL.
 */
package com.cylelix.lom.home

import androidx.fragment.app.Fragment
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.apps.AppsFragment
import com.cylelix.lom.catalog.CatalogFragment
import com.cylelix.lom.profile.ProfileFragment
import com.cylelix.lom.search.list.SearchFragment
import com.cylelix.lom.wall.WallFragment
import com.cylelix.lom.wsTom.services.api.Analytics

enum class BottomNavigationItemDescription private constructor(val key: String, val iconId: Int,
                                                               private val provider: BottomNavigationController.FragmentProvider) {
    WALL("wall", R.drawable.bottom_navigation_wall_selector, object : BottomNavigationController.FragmentProvider {
        override fun buildFragment(): Fragment {
            return WallFragment.newInstance()
        }
    }),
    TRAININGS("trainings", R.drawable.bottom_navigation_trainings_selector, object : BottomNavigationController.FragmentProvider {
        override fun buildFragment(): Fragment {
            return CatalogFragment.newInstance()
        }
    }),
    SEARCH("search", R.drawable.bottom_navigation_search_selector, object : BottomNavigationController.FragmentProvider {
        override fun buildFragment(): Fragment {
            // The analytics event fires each time this fragment is built, that is, on every tap
            // that opens the search tab.
            Analytics.focusedSearch()
            return SearchFragment()
        }
    }),
    PROFILE("profile", R.drawable.bottom_navigation_profile_selector, object : BottomNavigationController.FragmentProvider {
        override fun buildFragment(): Fragment {
            return ProfileFragment.newInstance()
        }
    }),
    /**
     * The configuration key is "app", not the entry name, so tab lists must use "app" for this
     * tab.
     */
    APPS("app", R.drawable.bottom_navigation_apps_selector, object : BottomNavigationController.FragmentProvider {
        override fun buildFragment(): Fragment {
            return AppsFragment.newInstance()
        }
    });


    /**
     * Each call returns a new fragment instance from the entry's provider.
     */
    fun buildFragment(): Fragment {
        return provider.buildFragment()
    }

    companion object {
        /**
         * All five keys are distinct, so each key maps to exactly one entry.
         */
        private val stringTypeMap  = values().associateBy(BottomNavigationItemDescription::key)

        @JvmStatic
        fun fromString(stringValue: String?): BottomNavigationItemDescription {
            // Keys missing from the map, such as "apps", fall back to WALL.
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, WALL)
        }
    }
}
