package com.cylelix.lom.events.comments.mentions

/**
 * A mention ("@") was started in the comment input; the mention help is shown.
 */
class CommentMentionBeginEvent
