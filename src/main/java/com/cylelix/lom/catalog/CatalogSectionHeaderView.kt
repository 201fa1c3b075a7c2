/*
 * Draws a catalog section caption as a single upper-case line that ends in an ellipsis when it is
 * too long. It uses equal padding on all sides from a dimension resource, and StyleManager applies
 * the text style and alignment under the key "catalog.section.text".
 */
package com.cylelix.lom.catalog

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.cylelix.lom.R
import com.cylelix.lom.utils.configuration.StyleManager

class CatalogSectionHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()

    init {
        setEllipsize(TextUtils.TruncateAt.END)
        setMaxLines(1)
        setLineSpacing(0f, 1f)
        isAllCaps = true
        // Runs after the line settings so the StyleManager styling is applied last.
        init()
    }

    private fun init() {
        val padding = resources.getDimensionPixelSize(R.dimen.catalog_section_padding)
        setPadding(padding, padding, padding, padding)
        styleManager.configureTextView(this, "catalog.section.text")
        styleManager.configureAlignment(this, styleManager.alignmentForKey("catalog.section.text"))
    }

    fun setTitle(title: String) {
        text = title
    }
}
