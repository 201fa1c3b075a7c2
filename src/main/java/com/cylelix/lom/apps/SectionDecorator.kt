/*
 * Draws a thin bar above section header rows of a RecyclerView, skipping the header at adapter
 * position 0. getItemOffsets reserves HEIGHT pixels above each header that passes the eligibility
 * test, and onDraw paints the divider into that gap, so the space and the drawing use the same
 * test.
 */
package com.cylelix.lom.apps

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.utils.configuration.StyleManager

class SectionDecorator : RecyclerView.ItemDecoration() {
    var right = 0
    var left = 0
    private val divider: ColorDrawable = ColorDrawable(StyleManager.sharedInstance().colorForKey("apps.separator"))

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // left and right are refreshed on every draw pass and then read by drawDecoration, so they
        // must be set before the loop runs.
        left = parent.left + parent.paddingLeft
        right = parent.right - parent.paddingRight
        // The last visible child is not decorated
        val lastIndex = parent.childCount - 1
        // With one visible child lastIndex is 0, and with none it is -1, so nothing is drawn in
        // either case.
        if (lastIndex > 0) {
            for (i in 0 until lastIndex) {
                val child = parent.getChildAt(i)
                val holder = parent.getChildViewHolder(child)
                if (isEligibleToDecoration(holder)) {
                    drawDecoration(child, canvas)
                }
            }
        }
    }

    private fun drawDecoration(child: View, canvas: Canvas) {
        // For a child whose top is 100, the bar covers y 98 to 100.
        val topDecoration = child.top - HEIGHT
        // The bar spans the padded width and ends at the child's top, inside the space reserved
        // by getItemOffsets.
        divider.setBounds(left, topDecoration, right, topDecoration + HEIGHT)
        divider.draw(canvas)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = parent.getChildViewHolder(view)
        if (isEligibleToDecoration(holder)) {
            outRect.top += HEIGHT
        }
    }

    private fun isEligibleToDecoration(holder: RecyclerView.ViewHolder): Boolean {
        // The first header gets neither the gap nor the bar, so the list does not start with a
        // divider.
        return holder is AppsAdapter.SectionHeaderViewHolder && holder.adapterPosition != 0
    }

    companion object {
        /**
         * Raw pixels, not dp, since the value goes straight into the Rect offset and the drawable
         * bounds.
         */
        private const val HEIGHT = 2
    }
}
