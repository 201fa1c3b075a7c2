/*
 * Holds one reaction tally that Gson parses from JSON: the reaction type, a mutable count and the
 * selfReacted flag. It can be written to and rebuilt from an Android Parcel.
 */
package com.cylelix.lom.wsTom.services.response.social

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Counters (
    @SerializedName("reactionType")
    val reactionType: String,
    @SerializedName("count")
    var count: Int,
    @SerializedName("selfReacted")
    var selfReacted: Boolean
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Counters> {
        const val COMMENT = "Comment"
        const val LIKE = "Like"
        const val REPORTING = "Reporting"

        override fun createFromParcel(parcel: Parcel): Counters {
            return Counters(parcel)
        }

        override fun newArray(size: Int): Array<Counters?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fields are read in the same order that writeToParcel writes them. A null reactionType fails
     * the non-null assertion here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reactionType)
        parcel.writeInt(count)
        // The Boolean is stored as one byte, 1 or 0. The Parcel constructor reads any nonzero byte
        // back as true.
        parcel.writeByte(if (selfReacted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
