package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable
import com.cylelix.lom.data.model.impl.Learner
import com.google.gson.annotations.SerializedName

/**
 * The learner who wrote a comment or sent a notification. [avatar] is a server path such as
 * "user/<uid>/avatar" (see ServerURLBuilder.getFullDownloadUrl) or an absolute address.
 */
data class Author(
    @SerializedName("identifier")
    val identifier: String? = null,
    @SerializedName("firstname")
    val firstname: String? = null,
    @SerializedName("lastname")
    val lastname: String? = null,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null
) : Parcelable {

    /**
     * The logged learner as the author of what they post.
     */
    constructor(learner: Learner) : this(
        learner.uid,
        learner.firstname,
        learner.lastname,
        learner.fullName,
        "user/${learner.uid}/avatar"
    )

    /**
     * Reads the five strings in the order writeToParcel writes them; changing one side alone
     * shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeString(displayName)
        parcel.writeString(avatar)
    }

    /**
     * No file descriptors are written, so no content flags.
     */
    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so the Parcelable framework finds the static CREATOR field it needs to rebuild
     * an Author.
     */
    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author = Author(parcel)

        override fun newArray(size: Int): Array<Author?> = arrayOfNulls(size)
    }
}
