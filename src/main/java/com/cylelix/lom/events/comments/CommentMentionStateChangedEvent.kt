package com.cylelix.lom.events.comments

import com.cylelix.lom.comments.utils.InputMentionsManager

/**
 * The comment input switched between plain text and mention typing.
 */
class CommentMentionStateChangedEvent(val state: InputMentionsManager.MentionState)
