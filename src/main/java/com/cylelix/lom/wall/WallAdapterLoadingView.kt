/*
 * Loading row shown at the end of the wall list. It inflates its layout, styles the title, sets
 * the localized loading text and tints the spinner from StyleManager. When attached to the window,
 * it forces its width to match the parent.
 */
package com.cylelix.lom.wall

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

class WallAdapterLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Assumes the parent is a RecyclerView; any other parent's params make this cast throw
        // ClassCastException.
        val params = layoutParams as RecyclerView.LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams = params
    }

    private fun configureStyle() {
        // Both lookups run after inflation in init; before that, findViewById would return null.
        findViewById<TextView>(R.id.titleView).style("wall.loadMore.text")
        findViewById<TextView>(R.id.titleView).setText("globals.loading".localized())

        val pb = findViewById<ProgressBar>(R.id.progressView)
        DrawableUtils.tintProgressBar(pb, StyleManager.sharedInstance().colorForKey("wall.loadMore.progress"))
    }

    /**
     * Declared after configureStyle, but it runs during construction; inflation must come first so
     * the child views exist.
     */
    init {
        inflate(context, R.layout.view_wall_adapter_loading, this)
        configureStyle()
    }
}
