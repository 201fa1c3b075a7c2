/*
 * Shows the about screen as a BlocksList. The list holds the blocks read from the localized
 * about.json, followed by the shared platform footer. configureStyle paints the list background
 * from the "about.background" style key.
 */
package com.cylelix.lom.dashboard.about

import android.os.Bundle
import android.view.View

import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BlocksList
import com.cylelix.lom.dashboard.DashboardFragment
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface

internal class AboutFragment : DashboardFragment() {

    companion object {
        // Constants
        private const val ABOUT_FILE = "data/$(LANGUAGE)/about.json"

        // new instance
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    // region Lifecycle

    override fun getLayoutResource(): Int {
        return R.layout.fragment_about
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // update list
        requireView().findViewById<BlocksList>(R.id.blockList).configureWithBlocks(aboutBlocks(), 0, AssetsManager.sharedInstance(), styleManager, false)
    }

    /**
     * The list is looked up through requireView, so this must only run while the fragment has a
     * view.
     */
    override fun configureStyle() {
        // background color
        requireView().findViewById<BlocksList>(R.id.blockList).setBackgroundColor(styleManager.colorForKey("about.background"))
    }

    // endregion

    // region Private utils

    private fun aboutBlocks(): List<BlockInterface> {
        // blocks
        val blocks: MutableList<BlockInterface> = readBlocksFromFile(ABOUT_FILE, "about.text")

        // platform info
        blocks.addAll(addPlatformInformation())

        // File blocks come first, so the platform footer always ends the list, and an unreadable
        // file leaves only the footer.
        return blocks
    }

    // endregion
}
