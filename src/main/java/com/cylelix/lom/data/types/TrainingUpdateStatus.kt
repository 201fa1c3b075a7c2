/*
 * Enumerates training update stages, each tied to an integer code, and converts a code back to its
 * stage, passing DOWNLOADING as the default argument to the lookup.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils

enum class TrainingUpdateStatus(val value: Int) {
    DOWNLOADING(0), UPDATING_ASSETS(1), UPDATING_DATABASE(2), COMPLETION(3);

    companion object {

        private val intTypeMap = TrainingUpdateStatus.values().associateBy(TrainingUpdateStatus::value)

        @JvmStatic
        fun fromInteger(intValue: Int): TrainingUpdateStatus {
            return CollectionUtils.getOrDefault(intTypeMap, intValue, DOWNLOADING)
        }

    }
}
