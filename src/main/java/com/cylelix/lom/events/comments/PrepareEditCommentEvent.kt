package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * Puts the comment input in edition mode for the comment shown at position in the list.
 */
class PrepareEditCommentEvent(val comment: Comment, val position: Int)
