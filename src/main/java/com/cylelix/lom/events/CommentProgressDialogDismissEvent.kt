package com.cylelix.lom.events

/**
 * Closes the comment media progress dialog.
 */
class CommentProgressDialogDismissEvent
