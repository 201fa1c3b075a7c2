/*
 * Builds the header for a duel item: an avatar with letters, a title, an optional message, and an
 * activity icon on a horizontal two-colour gradient. The text styles are set once in init, while
 * bind fills the content and rebuilds the gradient and the tinted icon on each call, using colours
 * from StyleManager.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_wall_item_header_duel.view.*

class WallItemHeaderDuelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LinearLayout.inflate(context, R.layout.view_wall_item_header_duel, this)
        authorView.style("wall.communications.header.author.text")
        descriptionView.style("wall.communications.header.date.text")
    }

    // pictoResourceID must be a drawable resource. It is loaded fresh and tinted on each call, so
    // the tint is applied to that new drawable.
    fun bind(avatar: String?, pictoResourceID: Int, letters: String, title: String, duelMessage: String) {
        avatarView.bind(avatar, letters)
        authorView.text = title

        // TextUtils.isEmpty treats an empty message as absent, so the description row is hidden
        // rather than left blank.
        if (TextUtils.isEmpty(duelMessage)) {
            descriptionView.gone()
        } else {
            descriptionView.visible()
            descriptionView.text = duelMessage
        }

        val color0 = StyleManager.sharedInstance().colorForKey("wall.communications.duels.background1")
        val color1 = StyleManager.sharedInstance().colorForKey("wall.communications.duels.background2")
        val backgroundDrawable = DrawableUtils.getGradientDrawable(color0, color1,
                GradientDrawable.Orientation.LEFT_RIGHT, 1)
        activityView.background = backgroundDrawable

        val pictoDrawable = ContextCompat.getDrawable(context, pictoResourceID)
        DrawableUtils.tintDrawable(pictoDrawable, StyleManager.sharedInstance().colorForKey("wall.communications.duels.icon"))
        activityView.setImageDrawable(pictoDrawable)
    }
}
