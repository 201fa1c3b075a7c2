/*
 * Shows a placeholder with an image and a title, using the fixed style keys of the session tag
 * cloud placeholder. configure loads the image through AssetsManager, tints it with a color from
 * StyleManager and sets the title. setTitle can change the text alone afterwards.
 */
package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

class EmptyStateView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.empty_state_picto)
    lateinit var noDataImageView: ImageView
    @BindView(R.id.empty_state_title)
    lateinit var noDataTitleTextView: TextView

    init {
        inflate(context, R.layout.view_empty_state, this)
        ButterKnife.bind(this)
    }

    /**
     * The style and tint come from fixed keys, so only the image name and the title depend on the
     * caller.
     */
    fun configure(styleManager: StyleManager, assetsManager: AssetsManager, image: String?, title: String?) {
        noDataTitleTextView.style("sequence.tagCloud.sessions.placeholder.text", styleManager)
        noDataImageView.setImageDrawable(assetsManager.imageForFile(image))
        DrawableUtils.tintImageDrawable(noDataImageView, styleManager.colorForKey("sequence.tagCloud.sessions.placeholder.picto"))
        setTitle(title)
    }

    /**
     * Changes only the text and keeps the style and image from configure. A null title shows no
     * text.
     */
    fun setTitle(title: String?) {
        noDataTitleTextView.text = title
    }
}
