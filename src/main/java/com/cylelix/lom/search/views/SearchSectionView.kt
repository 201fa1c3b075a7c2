/*
 * Section header text for the search list, styled from the search.section.text key, shown in
 * capitals, with the item horizontal padding on both sides.
 */
package com.cylelix.lom.search.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style

class SearchSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        style("search.section.text")
        isAllCaps = true

        val verticalPadding   = resources.getDimensionPixelSize(R.dimen.search_item_vertical_padding)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.search_item_horizontal_padding)

        // The top padding uses its own section dimension while the bottom uses the item vertical
        // padding, so the space above and below a header can be set separately.
        setPadding(
                horizontalPadding,
                resources.getDimensionPixelSize(R.dimen.search_section_top_padding),
                horizontalPadding,
                verticalPadding
        )
    }
}
