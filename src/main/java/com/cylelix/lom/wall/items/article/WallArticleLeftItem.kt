package com.cylelix.lom.wall.items.article

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.R
import com.cylelix.lom.wall.items.common.AbstractWallContentItem

/**
 * An article with its picture on the left of its title and text.
 */
class WallArticleLeftItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractWallContentItem(context, attrs, defStyle) {

    init {
        configureStyle()
    }

    /**
     * Called from AbstractWallItem's init, before this class is constructed, so it returns a
     * constant.
     */
    override fun getLayout(): Int = R.layout.view_wall_item_article_left
}
