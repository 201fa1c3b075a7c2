package com.cylelix.lom.events

/**
 * Progress of a comment media compression or upload, as a fraction from 0 to 1.
 */
class CommentProgressDialogProgressEvent(val progress: Double)
