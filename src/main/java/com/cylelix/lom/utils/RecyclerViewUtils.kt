/*
 * Swipe-to-delete support for a RecyclerView. One helper builds an ItemTouchHelper that paints a
 * red background with a white clear icon behind an item swiped left. On release, it forwards the
 * item's position to a SwipeToDeleteRecyclerViewAdapter, whose listener decides what to do. A
 * separate ItemDecoration paints the gap left while the item animator moves the neighbours after
 * removeFromAdapter. A SwipeBlocker can refuse swiping per view holder. The caller must attach the
 * returned helper and add the decoration to the same list.
 */
package com.cylelix.lom.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.cylelix.lom.R

object RecyclerViewUtils {
    fun setUpItemTouchHelper(
        recyclerView: RecyclerView,
        swipeBlocker: SwipeBlocker
    ): ItemTouchHelper {
        // Drag flags are 0, so items cannot be dragged, and LEFT is the only swipe direction.
        val simpleItemTouchCallback: SimpleCallback =
            object : SimpleCallback(0, LEFT) {
                // we want to cache this and not allocate anything repeatedly in the onChildDraw method
                lateinit var background: Drawable
                // Loaded lazily on the first draw; if the drawable is missing, the icon is simply
                // not drawn and counts as zero width.
                var xMark: Drawable? = null
                // Right margin between the item's edge and the icon, in pixels.
                var xMarkMargin = 0
                // Guards init() so the drawables are created only once for the life of this
                // callback.
                var initiated = false

                private fun init() {
                    background = ColorDrawable(Color.RED)
                    xMark = ContextCompat.getDrawable(recyclerView.context, R.drawable.ic_clear)
                    xMark?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                    xMarkMargin = recyclerView.resources
                        .getDimension(R.dimen.recycler_view_swipe_delete_icon_margin).toInt()
                    initiated = true
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder,
                    target: ViewHolder
                ): Boolean {
                    // Returning false means no move is ever applied.
                    return false
                }

                // The item is not removed here: the swipe listener must call removeFromAdapter or
                // otherwise restore the row.
                override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
                    val position = viewHolder.adapterPosition
                    // The nullable cast only covers a null adapter; any adapter that does not
                    // extend SwipeToDeleteRecyclerViewAdapter throws ClassCastException here.
                    val adapter = recyclerView.adapter as SwipeToDeleteRecyclerViewAdapter?
                    adapter?.notifyItemSwiped(position)
                }

                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    val itemView = viewHolder.itemView
                    val itemHeight = itemView.bottom - itemView.top
                    // A holder that is being removed has no adapter position, so nothing is
                    // painted behind it.
                    if (viewHolder.adapterPosition == NO_POSITION) {
                        return
                    }

                    // initiate the red background and the xmark (x icon).
                    if (!initiated) {
                        init()
                    }
                    // dX is negative for a left swipe, so the red area starts at right + dX. For
                    // example, right 1080 and dX -300 fill x 780 to 1080.
                    background.setBounds(
                        itemView.right + dX.toInt(),
                        itemView.top,
                        itemView.right,
                        itemView.bottom
                    )
                    background.draw(c)

                    // get the width and position of the x icon
                    val intrinsicWidth = xMark?.intrinsicWidth ?: 0
                    // The icon is drawn as a square, with its intrinsic width used for both sides,
                    // and right-aligned inside the margin.
                    val xMarkLeft =
                        itemView.right - xMarkMargin - intrinsicWidth
                    val xMarkRight =
                        itemView.right - xMarkMargin
                    // Centres the icon vertically. For example, an item height of 200 and an icon
                    // width of 48 give top + 76.
                    val xMarkTop = itemView.top + (itemHeight - intrinsicWidth) / 2
                    val xMarkBottom = xMarkTop + intrinsicWidth
                    xMark?.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom)
                    xMark?.draw(c)
                    // Called last so the translated item view is drawn over the background already
                    // painted.
                    super.onChildDraw(
                        c,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
                }

                override fun getSwipeDirs(
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder
                ): Int {
                    // Returning 0 disables swiping for this holder only, so the blocker can decide
                    // per row.
                    return if (swipeBlocker.canBeSwiped(
                            recyclerView,
                            viewHolder
                        )
                    ) super.getSwipeDirs(recyclerView, viewHolder) else 0
                }
            }
        return ItemTouchHelper(simpleItemTouchCallback)
    }

    /**
     * Returned decoration fills, in red, the space between rows that the item animator is closing
     * after a removal, so the gap matches the swipe background.
     */
    fun setUpAnimationDecoratorHelper(): ItemDecoration {
        return object : ItemDecoration() {
            // we want to cache this and not allocate anything repeatedly in the onDraw method
            lateinit var background: Drawable
            var initiated = false
            private fun init() {
                background = ColorDrawable(Color.RED)
                initiated = true
            }

            override fun onDraw(
                c: Canvas,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                if (!initiated) {
                    init()
                }
                // Outside an animation, nothing extra is drawn.
                if (parent.itemAnimator != null && parent.itemAnimator!!.isRunning) {
                    val left = 0
                    val right = parent.width
                    var top = 0
                    var bottom = 0
                    var lastViewComingDown: View? = null
                    var firstViewComingUp: View? = null

                    // this is a little bit expensive so first check if the animators are running
                    val childCount = parent.layoutManager?.childCount
                    if (childCount != null && childCount > 0) {
                        var i = 0
                        while (i < childCount) {
                            val child = parent.layoutManager!!.getChildAt(i)
                                ?: return super.onDraw(c, parent, state)
                            // Negative translationY means the view sits above its final spot and
                            // is moving down. The loop overwrites this variable, so the last such
                            // child wins, while only the first child moving up is kept.
                            if (child.translationY < 0) {
                                // view is coming down
                                lastViewComingDown = child
                            } else if (child.translationY > 0) {
                                // view is coming up
                                if (firstViewComingUp == null) {
                                    firstViewComingUp = child
                                }
                            }
                            i++
                        }
                    }
                    // The gap is measured between the current, translated edges. For example, a
                    // view above with bottom 500 and translationY -200 gives top 300, and a view
                    // below with top 500 and translationY 200 gives bottom 700.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.bottom + lastViewComingDown.translationY
                            .toInt()
                        bottom = firstViewComingUp.top + firstViewComingUp.translationY
                            .toInt()
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.bottom + lastViewComingDown.translationY
                            .toInt()
                        bottom = lastViewComingDown.bottom
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.top
                        bottom = firstViewComingUp.top + firstViewComingUp.translationY
                            .toInt()
                    }
                    // If no child is translated, the bounds stay 0,0 and an empty area is drawn.
                    background.setBounds(left, top, right, bottom)
                    background.draw(c)
                }
                super.onDraw(c, parent, state)
            }
        }
    }

    /**
     * Implemented by the caller to refuse swiping for particular rows, for example headers.
     */
    abstract class SwipeBlocker {
        abstract fun canBeSwiped(
            recyclerView: RecyclerView,
            viewHolder: ViewHolder
        ): Boolean
    }

    /**
     * Base adapter whose list of items backs both the swipe callback and removal. Subclasses
     * expose their data through items.
     */
    abstract class SwipeToDeleteRecyclerViewAdapter : Adapter<ViewHolder>() {
        private var swiperListener: RecyclerViewSwipeListener? = null
        abstract val items: MutableList<*>
        fun notifyItemSwiped(position: Int) {
            // Rows whose item is null are silently ignored, as is any swipe made before a listener
            // is set. The position must be within the list, or the lookup throws.
            if (swiperListener != null && items[position] != null) {
                swiperListener!!.onItemSwiped(position, items[position]!!)
            }
        }

        /**
         * Removes the element and notifies the adapter with notifyItemRemoved rather than a full
         * refresh, so the item animator runs and the animation decoration can paint the gap.
         */
        fun removeFromAdapter(position: Int) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }

        /**
         * Only one listener is kept, and a later call replaces the earlier one.
         */
        fun addSwipeListener(listener: RecyclerViewSwipeListener) {
            swiperListener = listener
        }

        interface RecyclerViewSwipeListener {
            fun onItemSwiped(
                position: Int,
                item: Any
            )
        }
    }
}
