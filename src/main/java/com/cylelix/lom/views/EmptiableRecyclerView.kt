/*
 * Makes a RecyclerView that hides itself and shows a separate empty view whenever its adapter has
 * no items. A data observer is moved from the old adapter to the new one on every setAdapter. Each
 * adapter change event leads to the same visibility check.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible

class EmptiableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var emptyView: View? = null

    private var observedAdapter: Adapter<*>? = null

    /**
     * Unregistering from the previous adapter keeps its later changes from toggling this view. The
     * final onChanged call sets visibility right away for the new adapter, even if it never fires
     * an event.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        observedAdapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        observedAdapter = adapter
        emptyObserver.onChanged()
    }

    private val emptyObserver = object : AdapterDataObserver() {
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            updateVisibility()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            updateVisibility()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateVisibility()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            updateVisibility()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateVisibility()
        }

        override fun onChanged() {
            updateVisibility()
        }

        // Swaps the list for the empty view when the adapter holds no items
        private fun updateVisibility() {
            // With no adapter, itemCount is null rather than 0, so the list stays visible and the
            // empty view is hidden. gone() and visible() here act on the RecyclerView itself.
            if (adapter?.itemCount == 0) {
                emptyView?.visible()
                gone()
            } else {
                emptyView?.gone()
                visible()
            }
        }
    }

    /**
     * Visibility is not recomputed here. The new view only takes effect at the next adapter event
     * or setAdapter call.
     */
    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
    }
}
