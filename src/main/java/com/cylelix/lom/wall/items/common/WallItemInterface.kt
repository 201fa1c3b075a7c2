package com.cylelix.lom.wall.items.common

import com.cylelix.lom.data.model.impl.Communication

/**
 * A view showing a wall communication. The wall builds its rows by reflection from the item class of
 * each communication type (WallItemType, ArticleLayoutType), through a public (Context) constructor.
 */
interface WallItemInterface {
    /**
     * Implementations must keep a public (Context) constructor; the wall creates them by
     * reflection.
     */
    fun bind(message: Communication)
}
