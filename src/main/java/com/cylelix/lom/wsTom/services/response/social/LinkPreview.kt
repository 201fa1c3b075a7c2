/*
 * Carries a link preview that Gson parses from JSON: a required content type plus an optional
 * title, description and thumbnail URL. It is written to an Android Parcel so it can be passed
 * between components.
 */
package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LinkPreview(
    @SerializedName("contentType")
    val contentType: String,
    @SerializedName("previewTitle")
    val previewTitle: String?,
    @SerializedName("previewDescription")
    val previewDescription: String?,
    @SerializedName("previewThumbnailUrl")
    val previewThumbnail: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LinkPreview> {
        override fun createFromParcel(parcel: Parcel): LinkPreview {
            return LinkPreview(parcel)
        }

        override fun newArray(size: Int): Array<LinkPreview?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The four strings are read back in writeToParcel's order. Only the first, contentType, goes
     * through a non-null assertion, so the other three may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentType)
        parcel.writeString(previewTitle)
        parcel.writeString(previewDescription)
        parcel.writeString(previewThumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }
}
