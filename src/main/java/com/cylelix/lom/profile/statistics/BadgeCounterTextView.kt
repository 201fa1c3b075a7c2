/*
 * A circular counter label for the badge list. In init it gets a fixed square size from the
 * badge-size dimension. Its round background and text style come from StyleManager keys. Nothing
 * is re-applied after construction.
 */
package com.cylelix.lom.profile.statistics

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

import com.cylelix.lom.R
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

class BadgeCounterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle):
        AppCompatTextView(context, attrs, defStyleAttr) {

    private val styleManager: StyleManager = StyleManager.sharedInstance()

    init {
        // Width and height use the same dimension, so the round drawable draws as a circle.
        width = context.resources.getDimensionPixelSize(R.dimen.profile_training_list_item_badge_size)
        height = context.resources.getDimensionPixelSize(R.dimen.profile_training_list_item_badge_size)
        background = DrawableUtils.getRoundDrawable(styleManager.colorForKey("profile.badges.more.background"))
        style("profile.badges.more.text")
    }

}
