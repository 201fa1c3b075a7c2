package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.wall.items.common.AbstractWallContentItem

/**
 * A web link communication: the page's picture, then its text or address.
 */
class WallLinkItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractWallContentItem(context, attrs, defStyle) {

    init {
        configureStyle()
    }

    /**
     * A link without text shows its address instead. With neither, the text is null.
     */
    override fun textOf(message: Communication): String? = dataValue("text") ?: dataValue("url")
}
