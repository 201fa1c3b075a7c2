/*
 * Gson-mapped model of an articles search response. It holds one nullable page of articles, with
 * its count and paging fields, and a list of article summaries.
 */
package com.cylelix.lom.search.data

import com.google.gson.annotations.SerializedName

class SearchData (
        @SerializedName("articles") val articles: ArticlesData?
){

    inner class ArticlesData(
            @SerializedName("list") val list: List<ArticleData>? = null,
            @SerializedName("count") val count : Int,
            @SerializedName("page") val page : Int,
            @SerializedName("pagecount") val pagecount : Int,
            @SerializedName("index") val index : Int,
            @SerializedName("pageSize") val pageSize : Int
    ) {

    }

    /**
     * Nested inside ArticlesData's list. views and timestamp are non-null Ints, while every text
     * field may be null.
     */
    inner class ArticleData(

            @SerializedName("id") val id : String?,
            @SerializedName("title") val title : String?,
            @SerializedName("image") val image : String?,
            @SerializedName("locale") val locale : String?,
            @SerializedName("views") val views : Int,
            @SerializedName("timestamp") val timestamp : Int
    ) {

    }

}
