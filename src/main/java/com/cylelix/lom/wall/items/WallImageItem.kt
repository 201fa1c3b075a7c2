package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.wall.items.common.AbstractWallContentItem

/**
 * A picture communication: its picture under the title, then its text.
 */
class WallImageItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractWallContentItem(context, attrs, defStyle) {

    init {
        // Styled at construction, before any bind, since the look does not depend on the
        // communication.
        configureStyle()
    }
}
