/*
 * CommunicationActions reads the footer and the communication through the two lambdas on every
 * click, so it always acts on whatever the owning view has bound at that moment, and a click with
 * no communication does nothing. Like and bookmark compute the new flag, write it with update,
 * then bind the footer again so the new counts and states show. update writes to the
 * communication's Realm row, either directly inside a transaction or on the shown copy and then on
 * the stored row found by uid.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.content.Intent
import com.cylelix.lom.comments.CommentsFragment
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.realm.RealmCommunication
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.NavigationUtils

/**
 * What the actions of a communication's footer do: like and bookmark toggle the communication
 * (shown copy and stored row), share sends its link, comment opens its comments. Each ends by
 * binding the footer again and animating the button.
 */
class CommunicationActions(private val context: Context, private val footer: () -> WallItemFooterView?, private val communication: () -> Communication?) :
        WallItemFooterView.Listener {

    override fun onLikeClick() {
        val message = communication() ?: return
        // The flag is worked out once, outside the lambda, because update may run the lambda twice
        // (on the unmanaged copy and on the stored row), and flipping inside it would then set
        // different values.
        val liked = !message.isLiked
        update(message) {
            it.liked = liked
            // Keeps the count from going negative: unliking with likesCount 0 gives -1, which is
            // raised to 0.
            it.likesCount = (it.likesCount + if (liked) 1 else -1).coerceAtLeast(0)
        }
        footer()?.let {
            it.bind(message, this)
            it.animateLike()
        }
    }

    override fun onCommentClick() {
        val message = communication() ?: return
        footer()?.animateComment()
        NavigationUtils.showFragment(CommentsFragment.newInstance(message))
    }

    override fun onShareClick() {
        val message = communication() ?: return
        val shareUrl = message.realmObject.shareUrl
        // Without a link nothing happens: no chooser, no count change and no animation.
        if (shareUrl.isNullOrEmpty()) {
            return
        }
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, message.title)
            putExtra(Intent.EXTRA_TEXT, shareUrl)
        }
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        context.startActivity(Intent.createChooser(intent, message.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // The share counts only the first time; later shares still open the chooser but leave
        // sharesCount as it is.
        if (!message.isShared) {
            update(message) {
                it.shared = true
                it.sharesCount = it.sharesCount + 1
            }
        }
        footer()?.let {
            it.bind(message, this)
            it.animateShare()
        }
    }

    override fun onBookmarkClick() {
        val message = communication() ?: return
        val favorite = !message.isFavorite
        update(message) { it.favorite = favorite }
        footer()?.let {
            it.bind(message, this)
            it.animateBookmark()
        }
    }

    /**
     * Changes the communication shown and its stored row.
     */
    private fun update(message: Communication, change: (RealmCommunication) -> Unit) {
        val row = message.realmObject
        val realm = RealmManager.getDefaultRealm()
        // A managed row can only be changed inside a transaction. An unmanaged copy is changed
        // directly, then the stored row with the same uid gets the same change; if no stored row
        // exists, only the copy changes.
        if (row.isManaged) {
            realm.executeTransaction { change(row) }
        } else {
            change(row)
            realm.executeTransaction { it.where(RealmCommunication::class.java).equalTo("uid", message.uid).findFirst()?.let(change) }
        }
    }
}
