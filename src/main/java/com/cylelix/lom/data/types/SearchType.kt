/*
 * Maps each search section to its backend string, an integer code, a localization key, an icon
 * resource, an enablement check and a home-screen string, and converts back from any of these
 * codes. The enum is Parcelable by constant name: writeToParcel writes name and CREATOR reads it
 * back through valueOf, so the two must stay in step.
 */
package com.cylelix.lom.data.types

import android.os.Parcel
import android.os.Parcelable
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.utils.configuration.ConfigurationManager

enum class SearchType(
    val value: String,
    val intValue: Int,
    val localizableKey: String,
    val icon: Int,
    val isEnabled: () -> Boolean,
    val homeCustomValue: String
) : Parcelable {
    TRAININGS("TomMcTraining", 400, "SearchViewController.section.trainings", R.drawable.ic_search_trainings, { true }, "training"),
    ARTICLES("TomMcCommunication", 401, "SearchViewController.section.articles", R.drawable.ic_search_articles, { true }, "article"),
    TOOLBOXES("TomMcToolbox", 402, "SearchViewController.section.toolboxes", R.drawable.ic_search_toolboxes, { true }, "toolbox"),
    /**
     * The lambda reads ConfigurationManager each time isEnabled is invoked, so its result follows
     * the current searchInExternal setting rather than the one at enum load.
     */
    EXTERNAL("ExternalWebContent", 403, "SearchViewController.section.externals", R.drawable.ic_search_external, { ConfigurationManager.get().searchInExternal }, "external");

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchType> = object : Parcelable.Creator<SearchType> {
            // valueOf throws IllegalArgumentException for a string that names no constant, and !!
            // throws on a null string.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<SearchType>(size)
        }

        private val intTypeMap = values().associateBy(SearchType::intValue)
        private var stringTypeMap = values().associateBy(SearchType::value)

        @JvmStatic
        fun fromString(stringValue: String?): SearchType = CollectionUtils.getOrDefault(stringTypeMap, stringValue, TRAININGS)
        @JvmStatic
        fun fromHomeCustomString(stringValue: String?): SearchType = CollectionUtils.getOrDefault(values().associateBy(SearchType::homeCustomValue), stringValue, TRAININGS)
        @JvmStatic
        fun fromInteger(integerValue: Int): SearchType = CollectionUtils.getOrDefault(intTypeMap, integerValue, TRAININGS)
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(name)
}
