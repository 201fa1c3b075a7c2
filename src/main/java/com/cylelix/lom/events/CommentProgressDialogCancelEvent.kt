package com.cylelix.lom.events

/**
 * The user cancelled the comment media upload from its progress dialog.
 */
class CommentProgressDialogCancelEvent
