/*
 * Shows the notification count header as upper-cased text, choosing a zero, one or many localized
 * message and styling the result through the parser.
 */
package com.cylelix.lom.wall.notifications.items

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.configuration.StyleManager

class NotificationSectionItem@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun bind(notificationsNumber: Int) {

        if (notificationsNumber == 0) {
            bindZero()
        } else {
            bindOther(notificationsNumber)
        }
    }

    private fun bindZero() {
        // Zero uses its own key and passes no params.
        val text = upperCased(localized("wall.notification.banner.title.zero"))
        styleWithParser(text, "wall.notifications.header.secondary.text")
    }

    private fun bindOther(notificationsNumber: Int) {
        val primaryColor = StyleManager.sharedInstance().valueForKey("wall.notifications.header.primary.text", ".color")
        val params = HashMap<String, String>()
        params["NUMBER"] = "<color value=\"$primaryColor\">$notificationsNumber</color>"

        // Example: 1 selects the one key and 5 the many key, and in both the NUMBER placeholder
        // becomes the count wrapped in a color tag that carries the primary header color.
        val key = if (notificationsNumber == 1) "wall.notification.banner.title.one" else "wall.notification.banner.title.many"
        val text = upperCased(localized(key, params))
        styleWithParser(text, "wall.notifications.header.secondary.text")
    }
}
