/*
 * Describes wall item kinds by string key, integer code, the item class used for them and whether
 * they can be bookmarked, and resolves either key back to a constant through maps built once in
 * the companion, with UNKNOWN as the default argument of each lookup.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.wall.items.WallImageItem
import com.cylelix.lom.wall.items.WallLinkItem
import com.cylelix.lom.wall.items.WallPushItem
import com.cylelix.lom.wall.items.WallQuizDuelItem
import com.cylelix.lom.wall.items.WallTrainingItem
import com.cylelix.lom.wall.items.WallVideoItem
import com.cylelix.lom.wall.items.article.WallArticleTopItem
import com.cylelix.lom.wall.items.common.WallItemInterface

enum class WallItemType(val value: String, val intValue: Int, val itemClass : Class<out WallItemInterface>?, val canBeBookmarked: Boolean) {
    /**
     * UNKNOWN uses code -1 and has no item class, so code reading itemClass must handle null here
     * and for ARTICLE.
     */
    UNKNOWN("unknown", -1,  null, false),
    TEXT("longtext", 1, WallArticleTopItem::class.java, true),
    IMAGE("image", 2, WallImageItem::class.java, true),
    VIDEO("video", 3, WallVideoItem::class.java, true),
    TRAINING("training", 4,  WallTrainingItem::class.java, true),
    /**
     * Besides UNKNOWN, PUSH and QUIZ_DUEL are the only kinds marked as not bookmarkable.
     */
    PUSH("push", 5,  WallPushItem::class.java, false),
    LINK("weblink", 6, WallLinkItem::class.java, true),
    QUIZ_DUEL("quizduel", 7, WallQuizDuelItem::class.java, false),
    ARTICLE("article", 8, null, true);

    companion object {

        private val intTypeMap = WallItemType.values().associateBy(WallItemType::intValue)
        private val stringTypeMap = WallItemType.values().associateBy(WallItemType::value)

        @JvmStatic
        fun fromString(stringValue: String?): WallItemType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, UNKNOWN)
        }

        @JvmStatic
        fun fromInteger(integerValue: Int): WallItemType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, UNKNOWN)
        }

    }
}
