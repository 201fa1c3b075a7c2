/*
 * Builds the action bar under a wall communication: like, share and comment buttons with counters,
 * a bookmark icon and a views caption, each shown or hidden from the Communication's flags. bind
 * stores the Listener and runs the configure helpers, which pass into configureButton or
 * configureImageButton to choose the drawable, tint and text style. Clicks go to the stored
 * Listener, and the animate methods each play a short scale pulse on one button.
 */
package com.cylelix.lom.wall.items.common

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_wall_item_footer.view.*
import java.util.HashMap

class WallItemFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Fetched in init and used for the icon tint colours and text styles of every button.
     */
    private val styleManager: StyleManager

    /**
     * Replaced on each bind; the click lambdas read it when clicked, so the latest bound listener
     * gets the events.
     */
    private var listener: Listener? = null

    fun bind(message: Communication, listener: Listener) {
        this.listener = listener

        // Reset to visible so that a removeViewsCount call from an earlier bind does not carry
        // over; configureViews may hide it again.
        viewsView.visible()

        // Guests only get the share action
        if (Learner.currentLearner().learnerLoggedAsGuest()) {
            // With showText false the share button shows only its icon and no counter.
            configureShare(message, false)
        } else {
            configureLike(message)
            configureShare(message)
            configureBookmark(message)
            configureViews(message)
            configureComment(message)
        }
    }

    fun removeViewsCount() {
        viewsView.gone()
    }

    /**
     * Hidden when views are disabled or null, or when the count is 0. A count of 1 uses the
     * singular caption, and any other count uses the plural caption with NUMBER filled by
     * StringUtils.getHumanReadableNumber.
     */
    private fun configureViews(communicationPrivate: Communication) {

        if (communicationPrivate.isViewsEnabled == true) {
            viewsView.visible()
            val viewsCount = communicationPrivate.viewsCount
            if (viewsCount == 0L) {
                viewsView.gone()
            } else if (viewsCount == 1L) {
                viewsView.text = localized("WallViewController.views.one.caption")
            } else {
                val data = HashMap<String, String>()
                data["NUMBER"] = StringUtils.getHumanReadableNumber(viewsCount)
                viewsView.text = localized("WallViewController.views.many.caption", data)
            }
        } else {
            viewsView.gone()
        }
        viewsView.style("wall.communications.footer.default.text")
    }

    private fun configureLike(communicationPrivate: Communication, showText: Boolean = true) {
        // The nullable flags are compared with == true, so null counts as not liked and not
        // enabled.
        val selected = communicationPrivate.isLiked == true
        val counter = communicationPrivate.likesCount
        val enabled = communicationPrivate.isLikeEnabled == true
        val button = likeView
        configureButton(button, selected, counter, enabled, R.drawable.ic_wall_like_selected, R.drawable.ic_wall_like, showText)
        likeView.setOnClickListener { listener?.onLikeClick() }
    }

    private fun configureShare(communicationPrivate: Communication, showText: Boolean = true) {
        val selected = communicationPrivate.isShared == true
        val counter = communicationPrivate.sharesCount
        val enabled = communicationPrivate.isShareEnabled == true
        val button = shareView
        configureButton(button, selected, counter, enabled, R.drawable.ic_wall_share_selected, R.drawable.ic_wall_share, showText)
        shareView.setOnClickListener { listener?.onShareClick() }
    }

    private fun configureBookmark(communicationPrivate: Communication) {
        val selected = communicationPrivate.isFavorite == true
        // Whether the item can be bookmarked comes from its communication type, not from a
        // per-item flag.
        val enabled = communicationPrivate.communicationType().canBeBookmarked
        val button = bookmarkView
        configureImageButton(button, selected, enabled, R.drawable.ic_wall_bookmark_selected, R.drawable.ic_wall_bookmark)
        bookmarkView.setOnClickListener { listener?.onBookmarkClick() }
    }

    private fun configureComment(communicationPrivate: Communication, showText: Boolean = true) {
        // The button shows only when all three hold: comments are enabled on the item, the learner
        // is not a guest, and AppConfig does not disable the social API.
        val enabled = communicationPrivate.isCommentEnabled == true && !Learner.currentLearner().learnerLoggedAsGuest() && !AppConfig.sharedInstance().disableSocialApi()
        val counter = communicationPrivate.commentsCount.toLong()
        val button = commentView
        // Comments have no selected state, so the icon always gets the default tint and text
        // style.
        configureButton(button, false, counter, enabled, R.drawable.ic_wall_comment, R.drawable.ic_wall_comment, showText)
        commentView.setOnClickListener { listener?.onCommentClick() }
    }

    /**
     * selected picks the drawable, the tint key and the text style key together. actionIsEnable
     * switches between VISIBLE and GONE, and showText false clears the counter. For example,
     * selected true with counter 12 shows the selected icon in the selected colour next to the
     * text 12.
     */
    private fun configureButton(buttonView: TextView, selected: Boolean, counter: Long, actionIsEnable: Boolean, drawableResIdSelected: Int, drawableResIdNotSelected: Int, showText: Boolean = true) {
        val buttonDrawable = resources.getDrawable(if (!selected) drawableResIdNotSelected else drawableResIdSelected)
        DrawableUtils.tintDrawable(buttonDrawable, styleManager.colorForKey(if (selected) "wall.communications.footer.icon.selected" else "wall.communications.footer.icon.default"))

        buttonView.visibility = if (actionIsEnable) View.VISIBLE else View.GONE
        buttonView.text = if (showText) counter.toString() else ""
        buttonView.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null)

        styleManager.configureTextView(buttonView, if (selected) "wall.communications.footer.selected.text" else "wall.communications.footer.default.text")
    }

    /**
     * Works like configureButton but for an ImageButton, with no counter and no text style.
     */
    private fun configureImageButton(buttonView: ImageButton, selected: Boolean, actionIsEnable: Boolean, drawableResIdSelected: Int, drawableResIdNotSelected: Int) {
        val buttonDrawable = resources.getDrawable(if (!selected) drawableResIdNotSelected else drawableResIdSelected)
        DrawableUtils.tintDrawable(buttonDrawable, styleManager.colorForKey(if (selected) "wall.communications.footer.icon.selected" else "wall.communications.footer.icon.default"))

        buttonView.visibility = if (actionIsEnable) View.VISIBLE else View.GONE
        buttonView.setImageDrawable(buttonDrawable)
    }

    interface Listener {
        fun onLikeClick()

        fun onCommentClick()

        fun onShareClick()

        fun onBookmarkClick()
    }

    fun animateLike() {
        animateButton(likeView)
    }

    fun animateShare() {
        animateButton(shareView)
    }

    fun animateBookmark() {
        animateButton(bookmarkView)
    }

    fun animateComment() {
        animateButton(commentView)
    }

    /**
     * Each holder has only an end value, so the view scales from its current size to 1.6x over 200
     * ms. The single REVERSE repeat then plays it back to the starting size, 400 ms in total.
     */
    private fun animateButton(button: View) {
        val propertyValuesHolder1 = PropertyValuesHolder.ofFloat(SCALE_X, 1.6f)
        val propertyValuesHolder2 = PropertyValuesHolder.ofFloat(SCALE_Y, 1.6f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(button, propertyValuesHolder1, propertyValuesHolder2)
        animator.repeatCount = 1
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 200
        animator.start()
    }

    init {

        this.styleManager = StyleManager.sharedInstance()

        orientation = LinearLayout.HORIZONTAL
        View.inflate(context, R.layout.view_wall_item_footer, this)

        // Turning off clipping keeps a button scaled to 1.6x from being cut off at this view's
        // edges or padding.
        clipChildren = false
        clipToPadding = false
    }
}
