/*
 * Carries a mentionable learner between Android components as a Parcelable. writeToParcel writes
 * the identifier, the full name and the avatar url as three strings, in that order, and the Parcel
 * constructor reads them back in the same order, so the two must always change together.
 */
package com.cylelix.lom.wsTom.services.response.social.mentions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A learner who can be mentioned in a comment, as the mentions search gives them.
 */
data class MentionUser(
    @SerializedName("identifier")
    val identifier: String = "",
    @SerializedName("fullName")
    val fullName: String? = null,
    @SerializedName("avatar")
    val avatar: Avatar? = null
) : Parcelable {

    data class Avatar(
        @SerializedName("url")
        val url: String? = null
    )

    /**
     * A null identifier comes back as "". An Avatar is rebuilt only when its url was written
     * non-null, so an Avatar whose url is null comes back as a null avatar.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString()?.let { Avatar(it) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(fullName)
        parcel.writeString(avatar?.url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MentionUser> {
        override fun createFromParcel(parcel: Parcel): MentionUser = MentionUser(parcel)

        override fun newArray(size: Int): Array<MentionUser?> = arrayOfNulls(size)
    }
}
