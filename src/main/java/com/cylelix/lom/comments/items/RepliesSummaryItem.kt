/*
 * A tappable row summarising the replies to a comment: the last replier's avatar, plus a localized
 * sentence naming them and, when there are several replies, how many others replied. The click
 * listener is attached once in init, but it reads the repliesSummary field only when a tap
 * happens. So bind must run before any tap, and rebinding also changes where the tap navigates.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.NavigationUtils
import kotlinx.android.synthetic.main.view_replies_summary.view.*

class RepliesSummaryItem
@JvmOverloads
constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Set only by bind. If the row is tapped before bind runs, reading this field throws
    // UninitializedPropertyAccessException.
    private lateinit var repliesSummary: RepliesSummary

    init {
        inflate(context, getLayout(),this)
        configureStyle()
        configureClickListener()
    }

    private fun configureStyle() {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)

        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        this.orientation = HORIZONTAL
    }

    private fun configureClickListener() {
        this.onClick { NavigationUtils.showRepliesList(repliesSummary.comment) }
    }

    fun bind(repliesSummary: RepliesSummary) {
        this.repliesSummary = repliesSummary
        // The avatar gets the full download URL built from the last replier's avatar, together
        // with initials made from their names.
        avatarView.bind(
                ServerURLBuilder.getFullDownloadUrl(repliesSummary.lastReplier.avatar),
                Learner.getInitials(repliesSummary.lastReplier.firstname, repliesSummary.lastReplier.lastname, repliesSummary.lastReplier.displayName),
                AssetsManager.sharedInstance()
        )
        // Example: with number = 3, the "many" key is used with NUMBER "2", counting the repliers
        // other than the last one. Any number of 1 or less falls to the "one" key, which has no
        // NUMBER.
        val text = if (repliesSummary.number > 1) {
            "wall.comment.replies.many".localized(
                    hashMapOf(
                            "NAME" to "<b>${Learner.getCompleteName(repliesSummary.lastReplier.firstname, repliesSummary.lastReplier.lastname)}</b>",
                            "NUMBER" to (repliesSummary.number - 1).toString()
                    ))
        } else {
            "wall.comment.replies.one".localized(
                    hashMapOf(
                            "NAME" to "<b>${Learner.getCompleteName(repliesSummary.lastReplier.firstname, repliesSummary.lastReplier.lastname)}</b>"
                    ))
        }
        // The name has been wrapped in <b> tags, and that markup is passed to styleWithParser
        // together with the style key.
        contentTextView.styleWithParser(text, "wall.comments.items.replies.text")
    }

    @LayoutRes
    private fun getLayout() = R.layout.view_replies_summary
}
