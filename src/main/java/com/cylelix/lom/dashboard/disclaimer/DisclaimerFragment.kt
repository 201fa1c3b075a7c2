/*
 * Shows the disclaimer screen by colouring the root view from the style key
 * "disclaimer.background" and filling the layout's BlocksList with blocks read from the disclaimer
 * JSON path once the dashboard base fragment has created the view.
 */
package com.cylelix.lom.dashboard.disclaimer

import android.os.Bundle
import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BlocksList
import com.cylelix.lom.dashboard.DashboardFragment
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface

internal class DisclaimerFragment : DashboardFragment() {
    /**
     * The safe call makes this do nothing when it runs before the view exists or after it is
     * destroyed.
     */
    override fun configureStyle() {
        view?.setBackgroundColor(styleManager.colorForKey("disclaimer.background"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() does not throw here because the fragment's view is already set when
        // onViewCreated runs, so it is the same view as the parameter.
        requireView().findViewById<BlocksList>(R.id.blockList).configureWithBlocks(disclaimerBlocks(), 0, AssetsManager.sharedInstance(), styleManager, false)
    }

    override fun getLayoutResource(): Int = R.layout.fragment_disclaimer

    private fun disclaimerBlocks(): MutableList<BlockInterface> {
        // Kotlin does not treat "$(" as a string template, so the path keeps the literal
        // "$(LANGUAGE)" token when it is passed on.
        return readBlocksFromFile("data/$(LANGUAGE)/disclaimer.json", "disclaimer.text")
    }

    companion object {
        const val DISCLAIMER_FILE = "data/$(LANGUAGE)/disclaimer.json"

        fun newInstance() = DisclaimerFragment()
    }
}
