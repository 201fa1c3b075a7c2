/*
 * Parcelable pair of two non-null strings. Reading and writing must use the same order:
 * identifier, then label.
 */
package com.cylelix.lom.search.learningObject

import android.os.Parcel
import android.os.Parcelable

data class Category(
    val identifier : String,
    val label : String) : Parcelable {
        /**
         * The !! throws if either string read back is null, so both values must be written
         * non-null.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
        parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(identifier)
            parcel.writeString(label)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR: Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                return Category(parcel)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }
}
