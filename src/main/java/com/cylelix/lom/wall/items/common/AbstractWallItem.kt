package com.cylelix.lom.wall.items.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * Base of the wall's communication views: a vertical layout (getLayout, inflated before the
 * subclass is constructed) whose optional author header (R.id.headerView, a WallItemHeaderView)
 * and actions footer (R.id.footerView, a WallItemFooterView) are bound with the communication.
 *
 * The footer's actions are CommunicationActions'.
 */
abstract class AbstractWallItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle), WallItemInterface, WallItemFooterView.Listener {

    protected val styleManager: StyleManager = StyleManager.sharedInstance()

    /**
     * The communication shown, once bound.
     */
    protected var message: Communication? = null
        /**
         * Set only by bind.
         */
        private set

    init {
        orientation = VERTICAL
        // Runs while the superclass is built, before any subclass property or init block.
        // getLayout overrides must not use them.
        View.inflate(context, getLayout(), this)
    }

    abstract fun getLayout(): Int

    open fun configureStyle() {}

    override fun bind(message: Communication) {
        // Stored first: dataValue and the footer actions read it.
        this.message = message
        findViewById<WallItemHeaderView>(R.id.headerView)?.let { header ->
            val author = message.authorDisplayName
            // A null or empty author name hides the whole header.
            if (author.isNullOrEmpty()) {
                header.visibility = View.GONE
            } else {
                header.visibility = View.VISIBLE
                // A communication with no date shows the current time.
                header.bind(ServerURLBuilder.getFullDownloadUrl(message.authorAvatarImage), author, message.date?.time ?: System.currentTimeMillis())
            }
        }
        // The footer reports clicks back to this view, which forwards them to actions.
        footer()?.bind(message, this)
    }

    private fun footer(): WallItemFooterView? = findViewById(R.id.footerView)

    /**
     * The text under key in the communication's content (its keys depend on its type: "text",
     * "image", "thumbnail", "video", "url", "training"...), or null.
     */
    protected fun dataValue(key: String): String? =
            ValuesUtils.stringFromObject((message?.data as? Map<*, *>)?.get(key)).ifEmpty { null }

    // region Footer actions

    private val actions by lazy { CommunicationActions(context, ::footer) { message } }

    /**
     * The actions read the footer and the message when clicked, so they follow a rebind.
     */
    override fun onLikeClick() = actions.onLikeClick()

    override fun onCommentClick() = actions.onCommentClick()

    override fun onShareClick() = actions.onShareClick()

    override fun onBookmarkClick() = actions.onBookmarkClick()

    // endregion
}
