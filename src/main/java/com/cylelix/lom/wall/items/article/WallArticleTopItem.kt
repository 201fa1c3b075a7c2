package com.cylelix.lom.wall.items.article

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.wall.items.common.AbstractWallContentItem

/**
 * An article (or long text) with its picture above its title and text.
 */
class WallArticleTopItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractWallContentItem(context, attrs, defStyle) {

    init {
        // Keeps the default view_wall_item layout. Styling runs after the parent inflated it.
        configureStyle()
    }
}
