package com.cylelix.lom.comments.views

import android.view.View
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.events.comments.CloseEditModeEvent
import com.cylelix.lom.events.comments.RemoveCommentMediaDataEvent
import org.greenrobot.eventbus.EventBus

/**
 * The tap that leaves the edition of a comment (the input goes back to a new comment).
 */
fun closeEditModeClick(): (View) -> Unit = { EventBus.getDefault().post(CloseEditModeEvent()) }

/**
 * The tap that removes mediaData from the comment being written.
 */
fun closeMediaListener(mediaData: MediaData): (View) -> Unit = { EventBus.getDefault().post(RemoveCommentMediaDataEvent(mediaData)) }
