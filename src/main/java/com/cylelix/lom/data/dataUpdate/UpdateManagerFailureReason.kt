package com.cylelix.lom.data.dataUpdate

/**
 * Why a training download or update stopped.
 */
enum class UpdateManagerFailureReason {
    /** The device lacks the space the files need (UpdateEvent.missingSpace says how much). */
    NOT_ENOUGH_SPACE,
    /** The content needs a newer version of the application. */
    WRONG_PLATFORM_VERSION,
    /** A file could not be downloaded, or failed its size, MD5 or unzip check. */
    FILE_DOWNLOAD,
    /** The server could not be reached or answered with an error. */
    NETWORK_ERROR,
    /** Anything else: the update information or the files on disk are unusable. */
    CRITICAL_FAILURE
}
