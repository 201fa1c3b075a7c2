/*
 * Shows a header cover image with an optional blurred backdrop and equal-width spacers on each
 * side of the cover. Construction inflates the layout, binds the child views, gives the cover a
 * default aspect ratio and sets a tinted placeholder on it. configure then swaps in a
 * caller-chosen ratio and padding dimension and applies the padding. setCover loads the images
 * through AssetsManager, and showPlaceholder switches the cover's placeholder on or off.
 */
package com.cylelix.lom.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleManager

class HeaderImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.cover)
    lateinit var cover: SimpleDraweeView

    @BindView(R.id.blur)
    lateinit var blurImage: SimpleDraweeView

    @BindView(R.id.spacer_left)
    lateinit var leftSpacer: View

    @BindView(R.id.spacer_right)
    lateinit var rightSpacer: View

    /**
     * Stays -1 until configure stores a dimension resource ID. updatePadding resolves this ID, so
     * configure has to run before updatePadding.
     */
    private var coverPaddingResourceID = -1

    /**
     * Loaded and tinted only while it is still null, then reused by init, configure and
     * showPlaceholder(true).
     */
    private var placeholderDrawable: Drawable? = null

    init {
        inflate(context, R.layout.header_image_view, this)
        // Binding has to follow inflation so that the @BindView fields can find their child views.
        ButterKnife.bind(this)

        val ratioValue = TypedValue()
        // resolveRefs is true, so a ratio dimen that points at another resource still yields the
        // final float value.
        resources.getValue(R.dimen.fresco_training_banner_ratio, ratioValue, true)
        val freescoRatio =  ratioValue.float

        // The !! throws if the style defines no color for this key.
        blurImage.setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.image.background")!!)

        // During construction this is always null, because the field initializer runs before init.
        // The check repeats the lazy-load rule used in configure.
        if (placeholderDrawable == null) {
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_no_image)

            DrawableUtils.tintDrawable(placeholderDrawable, StyleManager.sharedInstance().colorForKey("training.image.picto")!!)
        }

        cover.hierarchy.setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER)

        cover.setAspectRatio(freescoRatio)
    }

    fun configure(
        ratioResourceID: Int,
        coverPaddingResourceID: Int
    ) {
        // Same lookup as in init, but it reads the caller's ratio resource and replaces the
        // default banner ratio.
        val ratioValue = TypedValue()
        resources.getValue(ratioResourceID, ratioValue, true)
        val freescoRatio =  ratioValue.float

        cover.setAspectRatio(freescoRatio)

        this.coverPaddingResourceID = coverPaddingResourceID
        updatePadding()

        blurImage.setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.image.background")!!)

        // Once init has loaded the drawable, this branch is skipped and the already tinted
        // drawable is reused.
        if (placeholderDrawable == null) {
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_no_image)

            DrawableUtils.tintDrawable(placeholderDrawable, StyleManager.sharedInstance().colorForKey("training.image.picto")!!)
        }

        cover.hierarchy.setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER)
    }

    fun updatePadding() {
        // Throws Resources.NotFoundException while coverPaddingResourceID is still -1.
        val coverPadding = resources.getDimensionPixelSize(coverPaddingResourceID)

        // The cast requires both spacers to sit inside a LinearLayout. Both sides get the same
        // pixel width: a 16dp dimen on a 2x screen gives 32px on the left and 32px on the right.
        val leftLayoutParams = leftSpacer.layoutParams as LinearLayout.LayoutParams
        leftLayoutParams.width = coverPadding

        // Reassigning layoutParams makes the spacer pick up its new width.
        leftSpacer.layoutParams = leftLayoutParams

        val rightLayoutParams = rightSpacer.layoutParams as LinearLayout.LayoutParams
        rightLayoutParams.width = coverPadding

        rightSpacer.layoutParams = rightLayoutParams

        requestLayout()
    }

    fun setCover(assetsManager: AssetsManager, coverUrl: String?) {
        // A null or empty URL returns early and leaves the cover and backdrop showing whatever
        // they had before.
        if (TextUtils.isEmpty(coverUrl)) {
            return
        }

        assetsManager.setImageFromFileFresco(coverUrl, cover)

        // The blurred backdrop is loaded only on tablets. On other devices blurImage keeps only
        // its background color.
        if (ConfigurationManager.isTablet()) {
        assetsManager.setBlurredImageFromFileFresco(coverUrl, blurImage, 10, 8)
        }
    }

    fun showPlaceholder(show: Boolean) {
        if (show) {
            cover.hierarchy.setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER)
        }
        else {
            // With the placeholder cleared, the cover stays empty until an image loads.
            // showPlaceholder(true) puts the stored drawable back.
            cover.hierarchy.setPlaceholderImage(null)
        }
    }

}
