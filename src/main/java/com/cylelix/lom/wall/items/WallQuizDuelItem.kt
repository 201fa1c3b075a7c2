/*
 * Binds a quiz duel communication to view_wall_item_quiz_duel. The duel header gets the author's
 * avatar address, a medal picto, initials and name, with the communication's text as its message,
 * and the title is shown under it. The styling is set once in init, and each bind refills the
 * content.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.wall.items.common.AbstractWallItem
import com.cylelix.lom.wall.items.common.WallItemHeaderDuelView

/**
 * A quiz duel communication: the challenger over the duel picto with the duel's message, then the
 * communication's title.
 */
class WallQuizDuelItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractWallItem(context, attrs, defStyle) {

    init {
        // Styles the inflated layout as soon as the item is built.
        configureStyle()
    }

    override fun getLayout(): Int = R.layout.view_wall_item_quiz_duel

    override fun configureStyle() {
        setBackgroundColor(styleManager.colorForKey("search.background"))
        findViewById<TextView>(R.id.titleView).style("wall.communications.title.text")
    }

    override fun bind(message: Communication) {
        // The base binding runs before the duel views are filled.
        super.bind(message)
        // A missing author name becomes empty, so the initials and the name are built from an
        // empty string rather than null.
        val author = message.authorDisplayName.orEmpty()
        findViewById<WallItemHeaderDuelView>(R.id.headerDuelView).bind(
                ServerURLBuilder.getFullDownloadUrl(message.authorAvatarImage),
                R.drawable.ic_medal,
                Learner.getInitials(null, null, author),
                author,
                dataValue("text").orEmpty())
        // Placeholders in the title are resolved before styling.
        findViewById<TextView>(R.id.titleView).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(message.title), "wall.communications.title.text")
    }
}
