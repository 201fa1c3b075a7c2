package com.cylelix.lom.utils.backstack

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.R

/**
 * What Back does in the main screen: it closes the right panel when open, else goes back one
 * screen (a modal one first), and on the first screen asks whether to leave the app.
 *
 * With tabs, a tab's first screen is itself on the back stack (it is pushed when the tab is chosen),
 * so one entry is the bottom.
 */
open class BackstackManager {

    /**
     * How many back stack entries the first screen takes.
     */
    protected open val rootEntriesCount: Int = 1

    fun onBackPressed(activity: AbstractMainActivity) {
        // The layout may have no drawer, so the lookup is nullable and the panel check is skipped
        // then.
        val drawerLayout = activity.findViewById<DrawerLayout?>(R.id.drawer_layout)
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
            return
        }
        val fragmentManager = activity.supportFragmentManager
        // The screen in front decides: a modal one (a popup over an activity, say) before the one
        // under it.
        val onBackAction = ((activity.currentModalFragment ?: activity.currentFragment) as? AbstractFragment)?.onBackAction
        // A fragment's own back action replaces the default entirely; nothing is popped and
        // finishing is not offered.
        if (onBackAction != null) {
            onBackAction()
        } else if (fragmentManager.backStackEntryCount > rootEntriesCount) {
            fragmentManager.popBackStack()
        } else {
            activity.askForFinish()
        }
    }
}
