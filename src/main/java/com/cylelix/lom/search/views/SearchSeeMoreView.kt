/*
 * Text button with the localized see-more label, styled from the search.seeMore.text key, with
 * equal padding above and below and the item horizontal padding on the sides.
 */
package com.cylelix.lom.search.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style

class SearchSeeMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        style("search.seeMore.text")

        text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()

        val verticalPadding   = resources.getDimensionPixelSize(R.dimen.search_item_see_more_vertical_padding)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.search_item_horizontal_padding)

        setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
        )

        // Marks the view clickable so it takes touch events the way a button does.
        isClickable = true
    }
}
