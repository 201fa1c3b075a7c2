/*
 * Parcelable media descriptor whose fields are all optional. Each string is written directly. Each
 * Long is preceded by an int flag, so a null value survives the round trip. The private
 * constructor and writeToParcel must keep the same field order, and CREATOR rebuilds instances
 * from a Parcel.
 */
package com.cylelix.lom.search.learningObject

import android.os.Parcel
import android.os.Parcelable

data class Cover(
    val identifier : String? = null,
    val url : String? = null,
    val contentType : String? = null,
    val title : String? = null,
    val description : String? = null,
    val thumbnailUrl : String? = null,
    val thumbnailWidth : Long? = null,
    val thumbnailHeight : Long? = null,
    val width : Long? = null,
    val height : Long? = null,
    val duration : Long? = null) :
    Parcelable{
    /**
     * Reads the six strings, then each Long as a flag and a value. A value is read only when its
     * flag is not 0, matching writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(url)
        parcel.writeString(contentType)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(thumbnailUrl)

        // Example: a null thumbnailWidth writes only 0. A width of 640 writes 1 and then 640, so
        // the reader knows whether a long follows.
        if (thumbnailWidth == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(thumbnailWidth)
        }
        if (thumbnailHeight == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(thumbnailHeight)
        }
        if (width == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(width)
        }
        if (height == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(height)
        }
        if (duration == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(duration)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find the factory that rebuilds a Cover from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Cover> {
        override fun createFromParcel(parcel: Parcel): Cover {
            return Cover(parcel)
        }

        override fun newArray(size: Int): Array<Cover?> {
            return arrayOfNulls(size)
        }
    }
}
