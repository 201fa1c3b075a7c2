/*
 * Shows one comment of a thread and, for the learner's own comments, an options menu. The init
 * block inflates the layout and sets the padding and styles that never change; bind then fills the
 * author, message, media and footer for one comment, and may be called again on the same view. The
 * options button is set up last, from the comment and its position. Its menu items only post
 * events on the bus, so the screen listening to them does the edition or deletion.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.comments.DeleteCommentEvent
import com.cylelix.lom.events.comments.PrepareEditCommentEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.wsTom.services.response.social.Comment
import kotlinx.android.synthetic.main.view_comment_item.view.*

/**
 * One comment of a thread: its author, message and media, and the like/reply footer. The
 * learner's own comments have a menu to edit (PrepareEditCommentEvent) or delete
 * (DeleteCommentEvent, after a confirmation) them.
 */
class CommentItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.view_comment_item, this)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        setPadding(horizontalPadding, resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding),
                horizontalPadding, resources.getDimensionPixelSize(R.dimen.wall_comment_bottom_padding))
        authorTextView.style("wall.communications.header.author.text")
        optionsButton.setImageResource(R.drawable.ic_more_vert)
        DrawableUtils.tintImageDrawable(optionsButton, styleManager.colorForKey("wall.communications.footer.icon.default"))
    }

    fun bind(comment: Comment, position: Int) {
        val author = comment.author
        // The avatar address is made absolute by ServerURLBuilder, and the avatar view gets the
        // initials along with it.
        avatarView.bind(ServerURLBuilder.getFullDownloadUrl(author.avatar), Learner.getInitials(author.firstname, author.lastname, author.displayName),
                AssetsManager.sharedInstance())
        // A display name, when there is one, wins over the first and last name.
        authorTextView.text = author.displayName ?: Learner.getCompleteName(author.firstname, author.lastname)

        // A moderated comment shows the localized placeholder instead of its text, styled like the
        // header date rather than like a message.
        if (comment.moderated) {
            messageTextView.styleWithParser("wall.comment.moderated".localized(), "wall.communications.header.date.text")
        } else {
            messageTextView.styleWithParser(comment.message.orEmpty(), "wall.communications.title.text")
        }
        // Only a comment that is not moderated and has no text hides the message; a moderated one
        // always shows the placeholder.
        if (comment.message.isNullOrEmpty() && !comment.moderated) messageTextView.gone() else messageTextView.visible()

        // Cleared on every bind, so binding another comment to the same view drops the previous
        // media view instead of adding a second one.
        mediaLayout.removeAllViews()
        // A moderated comment never shows media; otherwise MediaData picks the one to present from
        // the attachments, and null hides the layout.
        val media = if (comment.moderated) null else MediaData.retrieveCorrectPresentedMedia(comment.attachments)
        if (media == null) {
            mediaLayout.gone()
        } else {
            mediaLayout.addView(media.createView(context, true))
            mediaLayout.visible()
        }

        footerView.bind(comment)
        configureOptions(comment, position)
    }

    private fun configureOptions(comment: Comment, position: Int) {
        val learner = Learner.currentLearner()
        // A guest never owns a comment, even if its uid matched the author's identifier.
        val own = !learner.learnerLoggedAsGuest() && comment.author.identifier == learner.uid
        // Moderated comments and comments still being published get no menu either.
        if (!own || comment.moderated || comment.publicationInProgress) {
            optionsButton.gone()
            return
        }
        optionsButton.visible()
        // The popup is rebuilt on each tap, so its items act on the comment and position given to
        // the latest configureOptions.
        optionsButton.onClick { button ->
            PopupMenu(context, button).apply {
                menu.add(Menu.NONE, MENU_EDIT, 0, "wall.comment.edit".localized())
                menu.add(Menu.NONE, MENU_DELETE, 1, "wall.comment.deletePopup.title".localized())
                setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        // The position travels with the event so the listener knows which row is
                        // being edited.
                        MENU_EDIT -> postEvent(PrepareEditCommentEvent(comment, position))
                        MENU_DELETE -> confirmDeletion(comment)
                    }
                    // Returning true marks the click as handled for every item, known or not.
                    true
                }
            }.show()
        }
    }

    private fun confirmDeletion(comment: Comment) {
        // DeleteCommentEvent is posted only from the positive button; "no" or dismissing posts
        // nothing.
        DialogUtils.Builder()
                .title("wall.comment.deletePopup.title")
                .message("wall.comment.deletePopup.message")
                .positive("globals.yes")
                .negative("globals.no")
                .positiveAction { postEvent(DeleteCommentEvent(comment)) }
                .buildAndShow()
    }

    companion object {
        private const val MENU_EDIT = 1
        private const val MENU_DELETE = 2
    }
}
