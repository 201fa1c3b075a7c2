package com.cylelix.lom.events

/**
 * End of a session data upload; success is false when the upload failed.
 */
class SessionDataUploadedEvent(val success: Boolean)
