/*
 * Builds the header for a standard wall item: an avatar, the author name and a date. Dates that
 * DateUtils.isMoreThanAWeekOld flags are shown in the localized long format, and newer ones as a
 * relative time string with its first letter capitalized.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.localization.LocalizationManager
import kotlinx.android.synthetic.main.view_wall_item_header.view.*
import java.text.SimpleDateFormat

class WallItemHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var dateFormat: SimpleDateFormat

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LinearLayout.inflate(context, R.layout.view_wall_item_header, this)
        authorNameView.style("wall.communications.header.author.text")
        dateView.style("wall.communications.header.date.text")

        // The format pattern and locale are read once here, so a later locale change does not
        // affect a view that already exists.
        dateFormat = SimpleDateFormat(localized("globals.dateFormatLong"), LocalizationManager.getCurrentLocale())
    }

    fun bind(avatar: String?, authorName: String, date: Long) {
        // The avatar letter is the first character of authorName in uppercase.
        avatarView.bind(avatar, authorName.substring(0, 1).uppercase())
        authorNameView.text = authorName

        val tooOld = DateUtils.isMoreThanAWeekOld(date)
        val dateStringSource: String
        if (tooOld) {
            // date is taken as epoch milliseconds, which SimpleDateFormat.format accepts as a
            // Number.
            dateStringSource = dateFormat.format(date)
        } else {
            dateStringSource = StringUtils.capitalizeFirstLetter(LocalizationManager.getPrettyTimeString(date))
        }
        dateView.text = dateStringSource
    }
}
