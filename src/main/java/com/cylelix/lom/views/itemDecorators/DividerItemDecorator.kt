package com.cylelix.lom.views.itemDecorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Separates the rows of a linear list, across the list's orientation:
 * - by an empty space of [spacing] pixels, before the first row ([startMargin]) and after the last
 *   one ([endMargin]) too when asked; a header row (first) or footer row (last) gets no space
 *   around it ([hasHeader], [hasFooter]);
 * - or by a [divider] drawn between the rows (its height, or width in a horizontal list, plus
 *   [spacing]); the divider under the row before last is left out unless
 *   drawsDivideBetweenTwoLastItems, the one under the last row is drawn only when
 *   forcesDrawOverLastItem.
 */
class DividerItemDecorator private constructor(
        private val divider: Drawable?,
        private val spacing: Int,
        private val startMargin: Boolean,
        private val endMargin: Boolean,
        private val hasHeader: Boolean,
        private val hasFooter: Boolean,
        private val drawsDivideBetweenTwoLastItems: Boolean,
        private val forcesDrawOverLastItem: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Spacing mode: there is no divider, so hasDividerUnder is never consulted and its two flags
     * do not matter here.
     */
    @JvmOverloads
    constructor(context: Context?, spacing: Int, startMargin: Boolean = false, endMargin: Boolean = false,
                hasHeader: Boolean = false, hasFooter: Boolean = false) :
            this(null, spacing, startMargin, endMargin, hasHeader, hasFooter, true, false)

    /**
     * Divider mode: margins, header and footer are ignored.
     */
    constructor(context: Context?, divider: Drawable, spacing: Int, drawsDivideBetweenTwoLastItems: Boolean, forcesDrawOverLastItem: Boolean) :
            this(divider, spacing, false, false, false, false, drawsDivideBetweenTwoLastItems, forcesDrawOverLastItem)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Views with no adapter position and an empty adapter get no offset.
        if (position == RecyclerView.NO_POSITION || count == 0) {
            return
        }
        val horizontal = isHorizontal(parent)
        var before = 0
        var after = 0
        if (divider != null) {
            if (hasDividerUnder(position, count)) {
                // The gap holds the divider plus spacing. A divider without intrinsic size (-1)
                // counts as 0. Example: a 1 px divider with spacing 8 reserves 9 px after the row.
                after = spacing + if (horizontal) divider.intrinsicWidth.coerceAtLeast(0) else divider.intrinsicHeight.coerceAtLeast(0)
            }
        } else {
            val isHeader = hasHeader && position == 0
            val isFooter = hasFooter && position == count - 1
            // firstItem and lastItem are the first and last content rows. Example: count 10 with a
            // footer gives lastItem 8, so row 9 gets nothing and row 8 gets spacing after it only
            // with endMargin.
            val firstItem = if (hasHeader) 1 else 0
            val lastItem = if (hasFooter) count - 2 else count - 1
            if (!isHeader && !isFooter) {
                if (position == firstItem && startMargin) {
                    before = spacing
                }
                after = if (position < lastItem) spacing else if (endMargin) spacing else 0
            }
        }
        // before and after lie along the orientation: left and right in a horizontal list, top and
        // bottom otherwise.
        if (horizontal) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        // Without an adapter nothing is drawn.
        val count = parent.adapter?.itemCount ?: return
        val horizontal = isHorizontal(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !hasDividerUnder(position, count)) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (horizontal) {
                // The divider follows the child's margin and translation, so it moves with item
                // animations. It spans the list's cross size inside its padding.
                val left = child.right + params.rightMargin + Math.round(child.translationX)
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth.coerceAtLeast(0), parent.height - parent.paddingBottom)
            } else {
                val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight.coerceAtLeast(0))
            }
            divider.draw(canvas)
        }
    }

    /**
     * count - 1 is the last row and count - 2 the one before it. With a single row, only the
     * last-row rule applies.
     */
    private fun hasDividerUnder(position: Int, count: Int): Boolean = when (position) {
        count - 1 -> forcesDrawOverLastItem
        count - 2 -> drawsDivideBetweenTwoLastItems
        else -> true
    }

    /**
     * Anything but a horizontal LinearLayoutManager, a null one included, is treated as vertical.
     */
    private fun isHorizontal(parent: RecyclerView): Boolean =
            (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
}
