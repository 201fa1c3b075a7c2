package com.cylelix.lom.events.comments

import com.cylelix.lom.comments.model.MediaData

/**
 * A picked (and compressed or cropped) media to attach to the comment being written.
 */
class AddCommentMediaDataEvent(val mediaData: MediaData)
