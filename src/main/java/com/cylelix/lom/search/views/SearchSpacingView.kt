/*
 * Plain spacer filled with the search separator color, at least as tall as the spacer height
 * dimension and taller only if its layout gives it more room.
 */
package com.cylelix.lom.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cylelix.lom.R
import com.cylelix.lom.utils.configuration.StyleManager

class SearchSpacingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val styleManager by lazy { StyleManager.sharedInstance() }

    init {
        setBackgroundColor(styleManager.colorForKey("search.separator"))

        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.search_item_spacer_height)
    }
}
