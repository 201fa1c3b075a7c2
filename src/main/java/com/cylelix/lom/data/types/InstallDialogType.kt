/*
 * Maps the integer and string codes of the install dialog kinds back to constants through two
 * lookup maps, each built once from values(). Both lookups name DOWNLOAD as the default.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class InstallDialogType(val intValue: Int, val value: String) {
    DOWNLOAD(0,"download"),
    UPDATE(1,"update"),
    MEDIAS(2,"medias");

    companion object {
        /**
         * Keyed by intValue. Codes 0 to 2 are unique, so associateBy keeps exactly one constant
         * per key.
         */
        private val intTypeMap: Map<Int, InstallDialogType> = values().associateBy { it.intValue }
        private var stringTypeMap = values().associateBy { it.value }

        @JvmStatic
        fun fromInteger(integerValue: Int): InstallDialogType {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, DOWNLOAD)
        }

        @JvmStatic
        fun fromString(stringValue: String?): InstallDialogType {
            return CollectionUtils.getOrDefault(stringTypeMap, stringValue, DOWNLOAD)
        }
    }
}
