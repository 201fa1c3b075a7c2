package com.cylelix.lom.data.dataUpdate

/**
 * A first install of a training's content (DOWNLOAD) or the update of installed content (UPDATE).
 */
enum class UpdateType {
    DOWNLOAD,
    /**
     * An update waits for completePendingTrainingUpdate before it is installed.
     */
    UPDATE
}
