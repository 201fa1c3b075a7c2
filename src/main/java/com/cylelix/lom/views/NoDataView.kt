/*
 * Shows an empty-state panel with an image, a title, a subtitle and an optional action button.
 * Construction inflates and binds the layout and styles the texts and the button. configure then
 * fills every part in one call, and title and setSubtitle can change the texts afterwards.
 */
package com.cylelix.lom.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

class NoDataView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.no_data_image) lateinit var noDataImageView: ImageView
    @BindView(R.id.no_data_title) lateinit var noDataTitleTextView: TextView
    @BindView(R.id.no_data_subtitle) lateinit var noDataSubtitleTextView: TextView
    @BindView(R.id.no_data_button) lateinit var noDataButton: MaterialButton

    init {
        inflate(context, R.layout.view_no_data, this)
        ButterKnife.bind(this)

        noDataTitleTextView.style("emptyState.text")
        StyleManager.sharedInstance().configureTextView(noDataSubtitleTextView, "emptyState.text", "cellTitle")
        noDataButton.styleMaterial("button")
    }

    @JvmOverloads
    fun configure(
            imageFile: String? = null,
            @DrawableRes image: Int = -1,
            title: String? = null,
            message: String? = null,
            actionButtonText: String? = null,
            actionButtonAction: Runnable? = null,
            assetsManager: AssetsManager? = null,
            @ColorInt pictoColor: Int = -1) {

        // The button is shown only when it has both a label and an action. If either is missing,
        // the button is hidden; a later configure call with both shows it again.
        if (!TextUtils.isEmpty(actionButtonText) && actionButtonAction != null) {
            noDataButton.visible()
            noDataButton.text = actionButtonText
            noDataButton.setOnClickListener { actionButtonAction.run() }
        } else {
            noDataButton.gone()
        }

        // -1 means no drawable resource was given. The image then comes from imageFile through
        // assetsManager, and a null assetsManager sets no drawable. The tint comes from the style,
        // not from pictoColor.
        if (image == -1) {
            noDataImageView.setImageDrawable(assetsManager?.imageForFile(imageFile))

            DrawableUtils.tintImageDrawable(noDataImageView, StyleManager.sharedInstance().colorForKey("emptyState.picto")!!)
        } else {
            // When a resource is given, pictoColor is used as passed, so its default of -1 goes to
            // the tint unchanged.
            noDataImageView.setImageResource(image)

            DrawableUtils.tintImageDrawable(noDataImageView, pictoColor)
        }

        this.title = title
        setSubtitle(message)
    }

    /**
     * Returns the current text as a String, or null when the view has no text.
     */
    var title: String?
        get() = noDataTitleTextView.text?.toString()
        set(title) {
            noDataTitleTextView.text = title
        }

    fun setSubtitle(subtitle: String?) {
        setSubtitle(subtitle, null)
    }

    /**
     * The listener is set even when the subtitle is hidden. Passing null clears any earlier
     * listener, and the one-argument overload always passes null.
     */
    fun setSubtitle(subtitle: String?, clickListener: View.OnClickListener?) {
        if (TextUtils.isEmpty(subtitle)) {
            noDataSubtitleTextView.gone()
        } else {
            noDataSubtitleTextView.visible()
            noDataSubtitleTextView.text = subtitle
        }
        noDataSubtitleTextView.setOnClickListener(clickListener)
    }
}
