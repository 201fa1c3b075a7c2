/*
 * Badge row with an icon, a name and a caption. Text styles and the three icon colours are read
 * once when the view is created and reused on every bind. The caption shows the badge's
 * description once it is unlocked and a localized locked notice before that.
 */
package com.cylelix.lom.profile.badges

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.configuration.StyleManager

import kotlinx.android.synthetic.main.view_badge_list_item.view.*

class BadgeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager: StyleManager = StyleManager.sharedInstance()
    // -1 is only a starting value; configureStyle, called from init, overwrites all three colours
    // before any bind.
    private var lockedColor: Int = -1
    private var unlockedColor: Int = -1
    private var badgeBackgroundColor: Int = -1

    init {
        View.inflate(context, R.layout.view_badge_list_item, this)
        configureStyle()
    }

    private fun configureStyle() {
        badgeName.style("badges.item.title.text")
        badgeDetail.style("badges.item.description.text")
        lockedColor = styleManager.colorForKey("badges.item.picto.default")
        unlockedColor = styleManager.colorForKey("badges.item.picto.selected")
        badgeBackgroundColor = styleManager.colorForKey("badges.item.picto.background")
    }

    fun bind(badge: Badge) {
        badgeIcon.bind(badge, lockedColor, unlockedColor, badgeBackgroundColor)
        badgeName.text = badge.name

        if (badge.isUnlocked) {
            badgeDetail.text = badge.badgeDescription
        } else {
            // The locked notice uses the language of the badge's training rather than a fixed one.
            badgeDetail.text = "ProfileBadgeTableViewCell.badgeLocked.caption".localized(badge.training.currentLanguageCode)
        }
    }
}
