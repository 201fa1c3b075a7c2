/*
 * Draws one badge image in either of two ways, chosen in bind by the configuration flag
 * transparencyOnBadgesEnabled. bind stores the badge and its three colours in fields, and the two
 * private renderers read only those fields. This means bind must run before either renderer.
 */
package com.cylelix.lom.profile.statistics

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager

class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private lateinit var badge: Badge

    private var lockedColor: Int = Color.WHITE
    private var unlockedColor: Int = Color.WHITE
    private var badgeBackgroundColor: Int = Color.WHITE

    companion object {
        private const val LOCKED_ALPHA = 100
        private const val UNLOCKED_ALPHA = 255
    }

    fun bind(badge: Badge?, lockedColor: Int, unlockedColor: Int, badgeBackgroundColor: Int) {
        // A null badge returns early and leaves whatever was drawn before.
        badge ?: return

        this.badge = badge
        this.lockedColor = lockedColor
        this.unlockedColor = unlockedColor
        this.badgeBackgroundColor = badgeBackgroundColor
        scaleType = ImageView.ScaleType.FIT_CENTER

        if (ConfigurationManager.get().ui?.transparencyOnBadgesEnabled == true) {
            configureWithTransparency()
        } else {
            configureWithColorOverlay()
        }
    }

    private fun configureWithColorOverlay() {
        // The tint list maps not-selected to lockedColor and selected to unlockedColor. Setting
        // isSelected to the unlock state therefore picks the tint.
        val states = arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected))
        val colors = intArrayOf(lockedColor, unlockedColor)
        val colorList = ColorStateList(states, colors)
        ImageViewCompat.setImageTintList(this, colorList)
        background = DrawableUtils.getRoundDrawable(badgeBackgroundColor)
        setImageResource(badge.badgeResource)
        isSelected = badge.isUnlocked
    }

    private fun configureWithTransparency() {

        val ctx = context

        // The badge shape is loaded twice and mutated, so the alpha and tint apply to these copies
        // only. The upper copy is fully opaque (255) when unlocked and about 39% opaque (100 of
        // 255) when locked.
        val badgeShapeDrawable = ContextCompat.getDrawable(ctx, badge.badgeResource)?.mutate()?.apply {
            alpha = if (badge.isUnlocked) UNLOCKED_ALPHA else LOCKED_ALPHA
        }
        // The lower copy, tinted with the background colour, shows through a locked badge. The
        // LayerDrawable draws this copy first.
        val backgroundDrawable = ContextCompat.getDrawable(ctx, badge.badgeResource)?.mutate()
        DrawableUtils.tintDrawable(backgroundDrawable, badgeBackgroundColor)

        setImageDrawable(LayerDrawable(arrayOf(backgroundDrawable, badgeShapeDrawable)))
    }
}
