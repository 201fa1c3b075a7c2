/*
 * Base fragment for screens built from one shared layout holding a header, a section label and a
 * list with dividers. onViewCreated runs a fixed sequence: it applies the style, calls the
 * subclass hooks for the header and the section, builds the list from the subclass adapter, then
 * calls the action button and click listener hooks. Subclasses supply all content through the
 * abstract hooks. The base class keeps the section background colour and the list divider.
 */
package com.cylelix.lom.profile

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator

abstract class AbstractHeaderListFragment : AbstractFragment() {


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Every step finds its views through requireView(), so the sequence works only after the
        // layout has been inflated. configureList runs after the header and section hooks and
        // before the button and listener hooks, so listener code in a subclass sees the adapter
        // already attached.
        configureStyle()
        configureHeader()
        configureSection()
        configureList()
        configureActionButton()
        configureClickListener()
    }

    override fun configureStyle() {
        requireView().findViewById<TextView>(R.id.sectionView).setBackgroundColor(styleManager.colorForKey("badges.section.background"))
    }


    private fun configureList() {
        // The adapter comes from the subclass hook on every call. A second call would also add a
        // second divider decoration next to the first one.
        requireView().findViewById<RecyclerView>(R.id.contentList).adapter = onAdapterNeeded()
        requireView().findViewById<RecyclerView>(R.id.contentList).addItemDecoration(
            DividerItemDecorator(
                context,
                getFullDivider(),
                0,
                drawsDivideBetweenTwoLastItems = false,
                forcesDrawOverLastItem = false
            )
        )
    }


    /**
     * Returns an insetDrawable, taking full width with left and right paddings. A drawable of type InsetDrawable can be passed as drawable param to DividerItemDecorator.
     */


    private fun getFullDivider(): InsetDrawable {
        // Both sizes come from dimension resources in pixels. h sets both the width and the height
        // of the coloured shape, and padding insets only the left and right edges, so the line
        // stops padding pixels short of each side.
        val h = resources.getDimensionPixelSize(R.dimen.header_list_divider_height)
        val padding = resources.getDimensionPixelSize(R.dimen.header_list_divider_horizontal_padding)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(StyleManager.sharedInstance().colorForKey("profile.section.separator"))
        gradientDrawable.setSize(h, h)
        return InsetDrawable(gradientDrawable, padding, 0, padding, 0)
    }

    protected abstract fun configureHeader()

    protected abstract fun configureSection()

    protected abstract fun configureActionButton()

    protected abstract fun configureClickListener()

    /**
     * Called once from configureList each time the view is created. The returned adapter becomes
     * the list's adapter.
     */
    protected abstract fun onAdapterNeeded() : RecyclerView.Adapter<out RecyclerView.ViewHolder>

    override fun getLayoutResource(): Int {
        return R.layout.fragment_header_list
    }
}
