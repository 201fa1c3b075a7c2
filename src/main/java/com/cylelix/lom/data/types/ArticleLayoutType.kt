/*
 * Maps each article layout to a string code, a numeric code and the wall item class that renders
 * it, with lookups from either code.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.wall.items.article.WallArticleLeftItem
import com.cylelix.lom.wall.items.article.WallArticleRightItem
import com.cylelix.lom.wall.items.article.WallArticleTopItem
import com.cylelix.lom.wall.items.common.WallItemInterface

enum class ArticleLayoutType(val value : String, val intValue : Int, val itemClass: Class<out WallItemInterface>) {

    TOP     ("top",     101, WallArticleTopItem::class.java),
    LEFT    ("left",    102, WallArticleLeftItem::class.java),
    RIGHT   ("right",   103, WallArticleRightItem::class.java);

    //region COMPANION
    companion object {

        /**
         * Both maps are built once from values(), and because every code is distinct no entry is
         * shadowed.
         */
        private val intTypeMap: Map<Int, ArticleLayoutType> = ArticleLayoutType.values().associateBy(ArticleLayoutType::intValue)
        private var stringTypeMap: Map<String, ArticleLayoutType> = ArticleLayoutType.values().associateBy(ArticleLayoutType::value)

        @JvmStatic
        fun fromInteger(integerValue: Int): ArticleLayoutType {
            // TOP is passed as the fallback value for integers that are not in the map.
            return CollectionUtils.getOrDefault(ArticleLayoutType.intTypeMap, integerValue, ArticleLayoutType.TOP)
        }
        @JvmStatic
        fun fromString(stringValue: String?): ArticleLayoutType {
            // A null stringValue is accepted and goes to the same lookup, with TOP as the
            // fallback.
            return CollectionUtils.getOrDefault(ArticleLayoutType.stringTypeMap, stringValue, ArticleLayoutType.TOP)
        }
    }
    //endregion
}
