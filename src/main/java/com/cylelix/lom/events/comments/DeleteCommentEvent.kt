package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * Deletes the comment.
 */
class DeleteCommentEvent(val comment: Comment)
