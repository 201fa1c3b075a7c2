/*
 * A horizontal banner built from view_wall_notifications_item. Styling is done once in init, and
 * bind only forwards the unread count to the section view, so bind can be called again whenever
 * the count changes.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.cylelix.lom.R
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.wall.notifications.items.NotificationSectionItem

/**
 * The wall's banner of the learner's notifications: how many are unread, and an arrow to their
 * list (the wall opens it on a tap).
 */
class WallNotificationsItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val sectionView: NotificationSectionItem
    private val arrowView: ImageView

    init {
        orientation = HORIZONTAL
        // With this as root, the layout's views are attached to this LinearLayout, so the lookups
        // below find them.
        inflate(context, R.layout.view_wall_notifications_item, this)
        sectionView = findViewById(R.id.sectionView)
        arrowView = findViewById(R.id.arrowView)
        val styleManager = StyleManager.sharedInstance()
        setBackgroundColor(styleManager.colorForKey("search.background"))
        arrowView.setImageResource(R.drawable.ic_right_arrow)
        // The arrow takes the banner's primary text color.
        DrawableUtils.tintImageDrawable(arrowView, styleManager.colorForKey("wall.notifications.header.primary.text"))
    }

    fun bind(unreadNotifications: Int) {
        // The section view alone renders the count.
        sectionView.bind(unreadNotifications)
    }
}
