package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.wall.items.common.AbstractWallContentItem

/**
 * A push message kept on the wall: its title and text (it opens nothing).
 */
class WallPushItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractWallContentItem(context, attrs, defStyle) {

    init {
        // Styled at construction, before any bind, since the look does not depend on the
        // communication.
        configureStyle()
    }
}
