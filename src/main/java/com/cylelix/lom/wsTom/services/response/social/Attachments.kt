/*
 * Describes one comment attachment as Gson reads it, and lets it cross Android Parcels. The parcel
 * constructor and writeToParcel must stay in the same field order.
 */
package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A media joined to a comment: an image, a video or a link preview ("text/html"). Sizes and
 * duration are -1 when unknown.
 */
data class Attachments(
    @SerializedName("contentType")
    val contentType: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("identifier")
    val identifier: String = "",
    @SerializedName("width")
    var width: Int = -1,
    @SerializedName("height")
    var height: Int = -1,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String? = null,
    @SerializedName("thumbnailWidth")
    val thumbnailWidth: Int = -1,
    @SerializedName("thumbnailHeight")
    val thumbnailHeight: Int = -1,
    @SerializedName("duration")
    val duration: Int = -1
) : Parcelable {

    /**
     * Reads the fields back in the order writeToParcel writes them. A null string comes back null,
     * so the three non-null fields fall back to "". The ints keep their written value, -1
     * included.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * The order is three strings, two ints, three strings, three ints. Adding a field here without
     * adding it at the same place in the constructor would shift every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentType)
        parcel.writeString(url)
        parcel.writeString(identifier)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(thumbnailWidth)
        parcel.writeInt(thumbnailHeight)
        parcel.writeInt(duration)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<Attachments> {
        override fun createFromParcel(parcel: Parcel): Attachments = Attachments(parcel)

        override fun newArray(size: Int): Array<Attachments?> = arrayOfNulls(size)
    }
}
