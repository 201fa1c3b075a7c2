/*
 * Renders one wall notification as a row with the sender's avatar or initials, a styled message, a
 * relative or short date, and a type icon on a round background. Construction inflates the layout
 * and applies fixed styles. bind then stores the notification and runs the title, date and type
 * helpers, which all read that stored field. Each bind resets the avatar, the texts, the icon
 * visibility, the background and the selection, so a reused row can be bound again.
 */
package com.cylelix.lom.wall.notifications.items

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.cylelix.framework.utils.DateUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.views.AvatarLettersView
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification

import io.realm.internal.android.ISO8601Utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationItem constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Built once for the class, when first accessed, from the localized short date pattern and
         * the default locale, so every row shares it and later language changes are not picked up.
         */
        private val simpleDateFormat = SimpleDateFormat(localized("globals.dateFormatShort"),
                Locale.getDefault())
    }

    private val styleManager: StyleManager = StyleManager.sharedInstance()
    private val layout: Int get() { return R.layout.view_notifications_item }
    /**
     * Set only by bind, and reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var notification: Notification

    init {
        // Inflation has to come before configureStyle, whose findViewById calls would otherwise
        // not find the child views.
        inflate(context, layout, this)
        configureStyle()

        val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.wall_notification_horizontal_padding)
        val paddingVertical = resources.getDimensionPixelSize(R.dimen.wall_notification_vertical_padding)
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        // Lets children draw beyond their bounds and into the padding.
        clipChildren = false
        clipToPadding = false
    }

    private fun configureStyle() {

        findViewById<TextView>(R.id.notificationTitle).style("wall.notifications.items.title.text")
        val roundDrawable = DrawableUtils.getRoundDrawable(StyleManager.sharedInstance().colorForKey("wall.notifications.type.background"))
        findViewById<ImageView>(R.id.notificationType).background = roundDrawable
    }

    fun bind(notification: Notification) {

        this.notification = notification

        // With no senders the avatar is still bound, with an empty URL and initials built from
        // empty names, so a reused row does not keep an earlier sender's avatar.
        if (!notification.senders.isEmpty()) {
            val author = notification.senders.first()
            findViewById<AvatarLettersView>(R.id.avatarView).bind(ServerURLBuilder.getFullDownloadUrl(author.avatar), Learner.getInitials(author.firstname, author.lastname, author.displayName),
                    AssetsManager.sharedInstance())
        } else {
            findViewById<AvatarLettersView>(R.id.avatarView).bind("", Learner.getInitials("", "", ""), AssetsManager.sharedInstance())
        }

        configureTitle()
        configureDate()
        configureType()

        val backgroundDrawable = DrawableUtils.getSelectedUnselectedDrawable(styleManager, "wall.notifications.items.background.read", "wall.notifications.items.background.unread")
        // Drawable alpha runs from 0 to 255, so 20 leaves the background at about 8% opacity.
        backgroundDrawable.alpha = 20
        background = backgroundDrawable
        // The read flag becomes the selected state, which the selected/unselected background built
        // above is keyed on.
        isSelected = notification.read
    }

    private fun configureType() {
        val iconId: Int
        // Any type string other than the three listed maps to the -1 sentinel, which hides the
        // icon view.
        iconId = when (notification.notificationType) {
            "Mention" -> R.drawable.ic_wall_mention
            "Like" -> R.drawable.ic_wall_like
            "Reply" -> R.drawable.ic_wall_comment
            else -> -1
        }

        if (iconId == -1) {
            findViewById<ImageView>(R.id.notificationType).gone()
        } else {
            val drawable = VectorDrawableCompat.create(resources, iconId, null)
            // create can return null, and then the tint is skipped and the view gets a null image
            // while still being made visible.
            drawable?.setTint(styleManager.colorForKey("wall.notifications.type.picto"))
            findViewById<ImageView>(R.id.notificationType).setImageDrawable(drawable)
            // Made visible again because a row reused after an unknown type would still be gone.
            findViewById<ImageView>(R.id.notificationType).visible()
        }
    }

    private fun configureTitle() {
        findViewById<TextView>(R.id.notificationTitle).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(notification.message), "wall.communications.title.text")
    }

    private fun configureDate() {

        // An empty creation date falls back to the current time instead of being parsed.
        val date = if (notification.creationDate.isEmpty())
            DateUtils.now()
        else
            ISO8601Utils.parse(notification.creationDate, ParsePosition(0))

        // Dates more than a week old use the shared short format, while newer ones, e.g. three
        // days old, get the localized relative phrase with its first letter capitalized.
        val formattedDate = if (DateUtils.isMoreThanAWeekOld(date.time))
            simpleDateFormat.format(date.time)
        else
            com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(LocalizationManager.getPrettyTimeString(date.time))

        findViewById<TextView>(R.id.notificationDate).text = formattedDate
        findViewById<TextView>(R.id.notificationDate).style("wall.notifications.items.date.text")
    }

}
