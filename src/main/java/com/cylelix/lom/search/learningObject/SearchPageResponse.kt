package com.cylelix.lom.search.learningObject

import com.google.gson.annotations.SerializedName

/**
 * One page of the v2 search: [items] from [offset], at most [limit] of them, out of [total].
 */
data class SearchPageResponse(
    @SerializedName("offset")
    val offset: Long = 0,
    @SerializedName("limit")
    val limit: Long = 0,
    @SerializedName("total")
    val total: Long = 0,
    @SerializedName("items")
    val items: List<SearchItem> = listOf()
)
