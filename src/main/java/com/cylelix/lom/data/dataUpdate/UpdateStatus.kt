/*
 * Maps stored integer codes to update states; fromInteger returns DEFAULT for any code with no
 * matching entry, e.g. 7 gives DEFAULT.
 */
package com.cylelix.lom.data.dataUpdate

import com.cylelix.framework.utils.CollectionUtils

enum class UpdateStatus(val intValue: Int) {

    DEFAULT(0),
    NEW(1),
    UPDATED(2);

    companion object {

        private val intTypeMap: Map<Int, UpdateStatus> =
            values().associateBy { it.intValue }

        @JvmStatic
        fun fromInteger(integerValue: Int): UpdateStatus {
            return CollectionUtils.getOrDefault(intTypeMap, integerValue, DEFAULT)
        }
    }
}
