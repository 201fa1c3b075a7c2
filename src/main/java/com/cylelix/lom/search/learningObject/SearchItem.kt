/*
 * Holds one search result as parsed from JSON by Gson, under the names given by SerializedName,
 * and lets it be passed between Android components as a Parcelable. writeToParcel and the private
 * parcel constructor have to handle the same fields in the same order. searchType maps the raw
 * type string to the app's SearchType.
 */
package com.cylelix.lom.search.learningObject

import android.os.Parcel
import android.os.Parcelable
import com.cylelix.lom.data.types.SearchType
import com.google.gson.annotations.SerializedName

/**
 * One result of the v2 search: a training, an article (communication), a toolbox or an external
 * learning object. [type] is the SearchType value ("TomMcTraining", ...); [duration] is in seconds;
 * [highlights] are the excerpts that matched; [lastPublicationDate] is ISO 8601.
 */
data class SearchItem(
    @SerializedName("identifier")
    val identifier: String = "",
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("cover")
    val cover: Cover? = null,
    @SerializedName("provider")
    val provider: String? = null,
    @SerializedName("duration")
    val duration: Long? = null,
    @SerializedName("language")
    val language: String? = null,
    @SerializedName("format")
    val format: String? = null,
    @SerializedName("launchUrl")
    val launchUrl: String? = null,
    @SerializedName("lastPublicationDate")
    val lastPublicationDate: String? = null,
    @SerializedName("highlights")
    val highlights: List<String>? = null,
    @SerializedName("tags")
    val tags: List<Category>? = null,
    @SerializedName("categories")
    val categories: List<Category>? = null,
    @SerializedName("sandbox")
    val sandbox: Boolean = false,
    @SerializedName("demo")
    val demo: Boolean = false
) : Parcelable {

    /**
     * The type is kept as a raw string, so a result of any type still parses; what fromString
     * gives for it is up to SearchType.
     */
    fun searchType(): SearchType = SearchType.fromString(type)

    /**
     * Reads the fields in writeToParcel's order; adding, removing or moving a field in one and not
     * the other shifts every field after it. A null identifier comes back as an empty string.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Cover::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createTypedArrayList(Category.CREATOR),
        parcel.createTypedArrayList(Category.CREATOR),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(description)
        // A null cover is written as null and read back as null.
        parcel.writeParcelable(cover, flags)
        parcel.writeString(provider)
        // writeValue records the value's type, so a null duration survives the round trip, which
        // writeLong could not carry.
        parcel.writeValue(duration)
        parcel.writeString(language)
        parcel.writeString(format)
        parcel.writeString(launchUrl)
        parcel.writeString(lastPublicationDate)
        // Null lists are written with a length of -1 and read back as null by
        // createStringArrayList and createTypedArrayList.
        parcel.writeStringList(highlights)
        parcel.writeTypedList(tags)
        parcel.writeTypedList(categories)
        // Booleans go as one byte, 1 or 0; the constructor reads any non-zero byte as true.
        parcel.writeByte(if (sandbox) 1 else 0)
        parcel.writeByte(if (demo) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion object is the CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<SearchItem> {
        override fun createFromParcel(parcel: Parcel): SearchItem = SearchItem(parcel)

        override fun newArray(size: Int): Array<SearchItem?> = arrayOfNulls(size)
    }
}
