package com.cylelix.lom.events.comments

import com.cylelix.lom.comments.model.MediaData

/**
 * Removes a media from the comment being written.
 */
class RemoveCommentMediaDataEvent(val mediaData: MediaData)
