/*
 * A row that shows one entry in the mention suggestions: either a user, with avatar and full name,
 * or a placeholder state, with a tinted icon on a round coloured badge and a localized message.
 * The init block inflates the layout, styles the text and sets the padding. After that, one of the
 * three bind methods fills the row. The description and error binds share generatePlaceholder and
 * differ only in the icon and the message.
 */
package com.cylelix.lom.comments.items

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.facebook.drawee.drawable.ScalingUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionDescriptionType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionErrorType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser
import kotlinx.android.synthetic.main.view_mentions_item.view.*

class MentionItem
@JvmOverloads
constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // The inflate must run before configureStyle, because mentionTextView and avatarView are
        // looked up in the inflated layout.
        inflate(context, getLayout(),this)
        configureStyle()

        // Layout Params
        this.orientation = HORIZONTAL
        // The same padding dimensions are used by the replies summary row, so both kinds of row
        // line up: horizontal padding on the left and right, and the top-padding value on both the
        // top and the bottom.
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    private fun configureStyle() {
        mentionTextView.style("wall.comments.input.mentions.item.text")
        // Link colour is set on its own, so any links in the row use the mention colour from the
        // style keys.
        mentionTextView.setLinkTextColor(StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.text.color"))
    }

    fun bindWithMentionedUser(mentionUser: MentionUser) {
        // avatar?.url is null when the user has no avatar, and that null is passed on to the image
        // loader unchanged.
        AssetsManager.sharedInstance().setImageFromFileFresco(mentionUser.avatar?.url, avatarView)
        mentionTextView.text = mentionUser.fullName
    }

    fun bindWithDescription(mentionDescription: MentionDescriptionType) {
        // ContextCompat.getDrawable can return null, which is why generatePlaceholder takes a
        // nullable Drawable.
        generatePlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_comment_dots_light), mentionDescription.descriptionMessage.localized())
    }

    fun bindWithError(mentionError: MentionErrorType) {
        generatePlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_ghost_icon), mentionError.errorMessage.localized())
    }

    @SuppressLint("SetTextI18n")
    private fun generatePlaceholder(picto: Drawable?, message: String) {
        // The round background is built from its own style colour, separate from the icon tint set
        // on the next line.
        val background = DrawableUtils.getRoundDrawable(StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.item.picto.background"))
        DrawableUtils.tintDrawable(picto, StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.item.picto.color"))
        // The picto is inset by 10dp converted to pixels on every side, shrinking it inside the
        // round background so the two layers read as a badge.
        val imageDrawable = InsetDrawable(picto, UIUtils.dpToPx(context, 10f))
        mentionTextView.text = message
        // LayerDrawable draws its layers in array order, so the badge background is drawn first
        // and the inset icon sits on top of it; the result is shown as the avatar's placeholder.
        avatarView.hierarchy.setPlaceholderImage(LayerDrawable(arrayOf(background, imageDrawable)), ScalingUtils.ScaleType.CENTER_CROP)
    }

    private fun getLayout() = R.layout.view_mentions_item
}
