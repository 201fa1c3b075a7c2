package com.cylelix.lom.events.comments

/**
 * A new comment (or reply) to send, its mentions already turned into markups.
 */
class NewCommentEvent(val message: String?)
