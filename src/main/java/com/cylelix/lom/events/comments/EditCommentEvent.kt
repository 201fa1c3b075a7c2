package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * Sends the edition of the comment shown at position in the list.
 */
class EditCommentEvent(val comment: Comment, val newMessage: String?, val position: Int)
