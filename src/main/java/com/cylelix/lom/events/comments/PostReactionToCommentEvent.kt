package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * Adds (or, for a Like already given, removes) a reaction of reactionType to the comment.
 */
class PostReactionToCommentEvent(val comment: Comment, val reactionType: String)
