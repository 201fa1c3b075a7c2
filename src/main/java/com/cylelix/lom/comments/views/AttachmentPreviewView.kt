/*
 * Mirrors the attachments LiveData of a UserCommentViewModel as MediaPreviewContainerView
 * children, one per MediaData. Nothing is observed until setViewModel is called. After that, each
 * emission runs updateAttachmentsViews, which rebuilds every child from scratch.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.comments.UserCommentViewModel
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible

class AttachmentPreviewView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var userCommentViewModel: UserCommentViewModel

    init {
        inflate(context, R.layout.view_attachments_preview, this)
    }

    fun setViewModel(userCommentViewModel: UserCommentViewModel) {
        this.userCommentViewModel = userCommentViewModel
        // The context is cast to MultiMainActivity so it can serve as the lifecycle owner, so this
        // view must be inflated with that activity as its context or the cast throws.
        this.userCommentViewModel.attachments.observe(context as MultiMainActivity) { attachments ->
            updateAttachmentsViews(attachments)
        }
    }

    /**
     * removeAllViews also drops whatever the init inflate added, so after the first update only
     * preview children remain. Previews are built with false for the comments-list flag.
     */
    private fun updateAttachmentsViews(attachments: List<MediaData>) {
        // Clean all presents views
        removeAllViews()
        // ... and display current attachments
        attachments.forEach { attachment ->
            val preview = MediaPreviewContainerView(context)
            preview.configureWithMedia(attachment, false)
            addView(preview)
        }
        if (attachments.isEmpty()) {
            this.gone()
        } else {
            this.visible()
        }
    }



}
