package com.cylelix.lom.utils.recyclerView

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager without predictive item animations: lists whose rows change often (the
 * comments) are laid out at once instead of animating from stale positions.
 */
class NoAnimationLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
