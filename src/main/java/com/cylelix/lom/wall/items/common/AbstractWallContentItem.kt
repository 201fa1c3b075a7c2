/*
 * Base of the card-like wall items. configureStyle styles whichever title, text and picture views
 * the layout has, and bind fills them from the communication, hiding each one that has nothing to
 * show. Subclasses change the layout through getLayout and the content through pictureOf, textOf
 * and showsPlayButton. The views are looked up on each access and may be absent, so every step is
 * null-safe.
 */
package com.cylelix.lom.wall.items.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.views.RatioPlaceholderImageView

/**
 * A communication shown as a card (view_wall_item or an article layout): header, title, a picture
 * (pictureOf) and a text (textOf), and the footer.
 */
abstract class AbstractWallContentItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        AbstractWallItem(context, attrs, defStyle) {

    /**
     * These are null when the layout has no view with that id.
     */
    protected val titleView: TextView? get() = findViewById(R.id.titleView)
    protected val textView: TextView? get() = findViewById(R.id.textView)
    protected val imageView: RatioPlaceholderImageView? get() = findViewById(R.id.imageView)
    protected val playView: ImageView? get() = findViewById(R.id.playView)

    override fun getLayout(): Int = R.layout.view_wall_item

    override fun configureStyle() {
        setBackgroundColor(styleManager.colorForKey("search.background"))
        titleView?.style("wall.communications.title.text")
        textView?.style("wall.communications.header.date.text")
        // The picture gets a placeholder icon and colors for when it is missing.
        imageView?.configure(PICTURE_RATIO, R.drawable.ic_no_image, styleManager.colorForKey("training.image.picto"),
                styleManager.colorForKey("training.image.background"))
    }

    override fun bind(message: Communication) {
        super.bind(message)
        val title = message.title
        // An empty title hides the title view; otherwise its placeholders are resolved.
        titleView?.let { if (title.isEmpty()) it.gone() else { it.visible(); it.styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(title), "wall.communications.title.text") } }
        val text = textOf(message)
        // Unlike the title, the text is styled as given, without placeholder resolution.
        textView?.let { if (text.isNullOrEmpty()) it.gone() else { it.visible(); it.styleWithParser(text, "wall.communications.header.date.text") } }
        val picture = pictureOf(message)
        imageView?.let {
            if (picture.isNullOrEmpty()) {
                it.gone()
            } else {
                it.visible()
                AssetsManager.sharedInstance().setImageFromFileFresco(picture, it)
            }
        }
        // The media container follows the picture, so a card with no picture hides the container
        // too.
        findViewById<View>(R.id.mediaLayout)?.visibility = if (picture.isNullOrEmpty()) View.GONE else View.VISIBLE
        playView?.let {
            // The play picto needs a picture under it; for example, a video with neither a
            // thumbnail nor an image shows neither.
            if (showsPlayButton() && !picture.isNullOrEmpty()) {
                it.setImageDrawable(DrawableUtils.getVideoPlayerDrawable(context, R.drawable.ic_player_video))
                it.visible()
            } else {
                it.gone()
            }
        }
    }

    /**
     * The picture of the communication, or null for none.
     */
    protected open fun pictureOf(message: Communication): String? = dataValue("image") ?: dataValue("thumbnail")

    /**
     * The text of the communication, or null for none.
     */
    protected open fun textOf(message: Communication): String? = dataValue("text")

    /**
     * Subclasses that return true get the play picto over the picture.
     */
    protected open fun showsPlayButton(): Boolean = false

    companion object {
        /**
         * Width over height, about 1.78.
         */
        private const val PICTURE_RATIO = 16f / 9f
    }
}
