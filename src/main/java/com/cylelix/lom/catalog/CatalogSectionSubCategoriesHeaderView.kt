/*
 * Draws a subcategory section caption as a single upper-case line with an ellipsis. It shares the
 * side padding and the "catalog.section.text" style key with the catalog section header, but takes
 * its top and bottom padding from separate dimension resources.
 */
package com.cylelix.lom.catalog

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.cylelix.lom.R
import com.cylelix.lom.extensions.style

class CatalogSectionSubCategoriesHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        setLineSpacing(0f, 1f)
        isAllCaps = true
        val padding =  resources.getDimensionPixelSize(R.dimen.catalog_section_padding)
        setPadding(
            padding,
            resources.getDimensionPixelSize(R.dimen.catalog_section_subcategories_top_padding),
            padding,
            resources.getDimensionPixelSize(R.dimen.catalog_section_subcategories_bottom_padding)
        )
        style("catalog.section.text")
    }

    /**
     * Accepts null, unlike CatalogSectionHeaderView.setTitle.
     */
    fun setTitle(title: String?) {
        text = title
    }
}
