package com.cylelix.lom.data.download

/**
 * Where a file download, or a request grouping several, stands.
 */
enum class DownloadStatus {
    /**
     * Declaration order fixes ordinal(), so reordering changes any stored or compared ordinal.
     */
    WAITING,
    DOWNLOADING,
    COMPLETED,
    ERROR,
    CANCELLED
}
