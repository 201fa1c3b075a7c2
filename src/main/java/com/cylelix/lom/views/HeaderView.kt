/*
 * Displays a styled title and subtitle header. Construction inflates the layout, binds both text
 * views, and applies the background color and text styles from StyleManager. After that, bind
 * fills in each line or hides it.
 */
package com.cylelix.lom.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.configuration.StyleManager

class HeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.main_header_title) lateinit var titleTextView: TextView
    @BindView(R.id.main_header_subtitle) lateinit var subtitleTextView: TextView

    init {
        inflate(context, R.layout.view_main_header, this)
        ButterKnife.bind(this)

        // The !! throws if the style defines no header background color.
        setBackgroundColor(StyleManager.sharedInstance().colorForKey("header.background")!!)
        titleTextView.style("header.title.text")
        subtitleTextView.style("header.subtitle.text")
    }

    fun bind(title: String?, subtitle: String?) {
        configureOrRemoveTextView(titleTextView, title)
        configureOrRemoveTextView(subtitleTextView, subtitle)
    }

    /**
     * Null or empty text hides the view with gone, so it takes no space; for example,
     * bind("Plans", null) shows only the title. Any other text makes the view visible again, so
     * the header can be rebound freely.
     */
    private fun configureOrRemoveTextView(textView: TextView, text: String?) {
        if (TextUtils.isEmpty(text)) {
            textView.gone()
        } else {
            textView.visible()
            textView.text = text
        }
    }
}
