/*
 * Shows the footer row of one comment: its creation date, a like button with a count, and an
 * answer button. bind() must be called first, because it stores the comment that the click
 * handlers later read and change. bind() hides both actions for moderated or unfinished comments,
 * otherwise sets them up, and always sets the date. Both buttons are drawn by the shared
 * configureButton helper. A like click posts an event, updates the comment's counters in place and
 * redraws the button from them.
 */
package com.cylelix.lom.comments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.R
import com.cylelix.lom.events.comments.PostReactionToCommentEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.response.social.Comment
import com.cylelix.lom.wsTom.services.response.social.Counters
import io.realm.internal.android.ISO8601Utils
import kotlinx.android.synthetic.main.view_comments_item_footer.view.*
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class CommentsFooterView : LinearLayout {

	companion object {
		/**
		 * The pattern is looked up once, when the class is first loaded, and then shared by every
		 * instance, so a later change to the localized pattern is not picked up.
		 */
		private val simpleDateFormat =  SimpleDateFormat(localized("globals.dateFormatShort"), Locale.getDefault())
	}
	private val styleManager: StyleManager = StyleManager.sharedInstance()

	private lateinit var comment: Comment //set in bind() before any use

	//region Structure
	//*****************************************************************************************
	//* Structure
	//*****************************************************************************************

	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
		super(context, attrs, defStyleAttr) {
		inflate(context, R.layout.view_comments_item_footer, this)
		// Clipping is turned off so buttons scaled to 1.6x by animateButton can draw past this
		// layout's bounds.
		clipChildren = false
		clipToPadding = false
	}
	//endregion

	//region Bind
	//*****************************************************************************************
	//* Bind
	//*****************************************************************************************

	fun bind(comment: Comment) {
		this.comment = comment
		// Comments that are moderated, failed or still publishing get no like or answer action,
		// but they still show a date.
		if (comment.moderated || comment.publicationFailed || comment.publicationInProgress) {
			bindWithoutActions()
		} else {
			bindRegular(comment)
		}
		configureDate(comment)
	}

	private fun bindRegular(comment: Comment) {
		// Enables like and answer
		// Subcomments can't be answered
		if (!comment.isSubComment) {
			likeView.visible()
			answerView.visible()
		} else {
			likeView.visible()
			answerView.gone()
		}
		configureLike(comment)
		// Replies are only set up for top-level comments, which matches answerView being hidden
		// for subcomments above.
		if (!comment.isSubComment) {
			configureReplies(comment)
		}
	}

	private fun bindWithoutActions() {
		likeView.gone()
		answerView.gone()
	}

	//endregion

	//region Configuration
	//*****************************************************************************************
	//* Configuration
	//*****************************************************************************************

	private fun configureDate(comment: Comment) {
		// An empty creation date falls back to the current time, so it is shown as a relative time
		// such as "now".
		val time = if (!comment.creationDate.isEmpty()) {
			val pp = ParsePosition(0)
			ISO8601Utils.parse(comment.creationDate, pp).time
		} else {
			DateUtils.now().time
		}
		// Dates older than a week use the fixed short date pattern. Newer ones use the relative
		// string with its first letter capitalized.
		val text = if (DateUtils.isMoreThanAWeekOld(time)) {
			simpleDateFormat.format(time)
		} else {
			StringUtils.capitalizeFirstLetter(LocalizationManager.getPrettyTimeString(time))
		}
		dateView.text = text
		dateView.style("wall.communications.footer.default.text")
	}

	private fun configureLike(comment: Comment) {
		val likesCount = comment.numberOfLikes()
		likeView.configureButton(comment.hasSelfLiked(), likesCount, R.drawable.ic_wall_like_selected, R.drawable.ic_wall_like)
		likeView.onClick { this.onLikeClick() }
	}

	private fun configureReplies(comment: Comment) {
		val isUserAnswering = comment.isSubComment //subcomment -> answer
		val newCommentsCount = comment.numberOfComments()
		answerView.configureButton(isUserAnswering, newCommentsCount, R.drawable.ic_wall_comment, R.drawable.ic_wall_comment)
		// No answer click handler is attached when parentComment is set.
		if (!comment.parentComment) {
			answerView.onClick { this.onAnswerClick() }
		}
	}

	/**
	 * status chooses the selected or unselected drawable, the tint colour key and the text style.
	 * count is shown as a plain number, so 0 shows "0".
	 */
	private fun TextView.configureButton(status: Boolean, count: Int, drawableResIdSelected: Int, drawableResIdNotSelected: Int) {
		val drawable = this@CommentsFooterView.resources.getDrawable(if (status) drawableResIdSelected else drawableResIdNotSelected)
		val color = styleManager.colorForKey(if (status) "wall.communications.footer.icon.selected" else "wall.communications.footer.icon.default")
		DrawableUtils.tintDrawable(drawable, color)

		text = count.toString()
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

		style(if (status) "wall.communications.footer.selected.text" else "wall.communications.footer.default.text")
	}

	//endregion

	//region Events
	//*****************************************************************************************
	//* Events
	//*****************************************************************************************

	private fun onLikeClick() {
		// A guest who is not logged in is sent to the login screen, and no event is posted and no
		// counter changes.
		if (LoginManager.sharedInstance().guestUserNotLogged()) {
			NavigationUtils.showLogin(context, null)
			return
		}
		// The reaction event is posted before the local change, so the button updates right away
		// without waiting for any reply.
		postEvent(PostReactionToCommentEvent(comment = comment, reactionType = "Like"))
		//update UI
		likeView.animateButton()
		// Only the first "Like" counter is toggled; if there is no "Like" entry, one is added.
		if (comment.counters.any { it.reactionType == "Like" }) {
			for (counter in comment.counters) {
				if (counter.reactionType == "Like") {
					// Example: a count of 5 with selfReacted true becomes 4 with selfReacted
					// false, and the next click turns it back to 6 with selfReacted true.
					counter.count = if (counter.selfReacted) counter.count - 1 else counter.count + 1
					counter.selfReacted = !counter.selfReacted
					break
				}
			}
		} else {
			// With no "Like" counter, the first like starts a "Like" counter at 1 already marked
			// as self-reacted.
			comment.counters.add(Counters(reactionType = "Like", count = 1, selfReacted = true))
		}
		// Redrawing reads the counters just changed, so the icon, colour and count match the
		// toggled state.
		likeView.configureButton(comment.hasSelfLiked(), comment.numberOfLikes(), R.drawable.ic_wall_like_selected, R.drawable.ic_wall_like)
	}

	private fun onAnswerClick() {
		answerView.animateButton()
		NavigationUtils.showRepliesList(comment, true)
	}
	//endregion

	//region Helper
	//*****************************************************************************************
	//* Helpers
	//*****************************************************************************************

	private fun View.animateButton() {
		// Each scale goes from its current value to 1.6. With one REVERSE repeat of 200 ms, it
		// grows for 200 ms and then shrinks back for 200 ms.
		val animation = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f))
		animation.repeatCount = 1
		animation.repeatMode = ObjectAnimator.REVERSE
		animation.duration = 200L
		animation.start()
	}

	//endregion
}
