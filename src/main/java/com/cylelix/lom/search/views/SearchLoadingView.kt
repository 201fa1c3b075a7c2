/*
 * Shows the loading animation tinted with the search loader color, and plays it only while the
 * view is attached to a window.
 */
package com.cylelix.lom.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.cylelix.lom.R
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_search_loading.view.*

class SearchLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager by lazy { StyleManager.sharedInstance() }

    init {
        View.inflate(context, R.layout.view_search_loading, this)

        searchLoading.setAnimation(R.raw.animation_login_loading)

        DrawableUtils.tintLottie(searchLoading, styleManager.colorForKey("search.loader.color"))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        searchLoading.playAnimation()

        // Forces full width whenever the view is attached, and assigning layoutParams back makes
        // the view apply the change.
        layoutParams.width = MATCH_PARENT

        this.layoutParams = layoutParams
    }

    override fun onDetachedFromWindow() {
        // Pausing here stops the animation while the view is detached.
        searchLoading.pauseAnimation()

        super.onDetachedFromWindow()
    }
}
