package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.wall.items.common.AbstractWallContentItem

/**
 * A video communication: the video's thumbnail with a play picto, then its text.
 */
class WallVideoItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractWallContentItem(context, attrs, defStyle) {

    init {
        configureStyle()
    }

    /**
     * Tries "thumbnail" before "image", the reverse of the base order.
     */
    override fun pictureOf(message: Communication): String? = dataValue("thumbnail") ?: dataValue("image")

    /**
     * The base class shows the picto only when a picture is present.
     */
    override fun showsPlayButton(): Boolean = true
}
